/*
 * Drives the personal page: it builds a column of menu buttons from the configured menu ids (or a
 * fixed set on pads), shows the signed-in user's name, avatar and VIP state, and opens child
 * panels through FragmentTransactions when a button or the header is tapped. Which panel is open
 * is kept in currentTab, with Integer.MIN_VALUE meaning none, and the open, back and pop methods
 * all read and reset it, so they must stay in step with the back stack. Updates arrive through a
 * broadcast receiver registered in onCreate, EventBus subscribers registered while the view
 * exists, and callbacks from child panels, and most of them end in refreshAllViews. The host
 * activity must be a HostActivity implementing PersonalCallback, stored by onAttachContext before
 * onCreate runs, because onCreate reads it at once.
 */
package com.bravano.vvportal.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.touchv.aBEhoH1.R;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.api.ResponseCallback;
import com.bravano.vvportal.api.UserInfoApi;
import com.bravano.vvportal.baby.event.BabyInfoChangeEvent;
import com.bravano.vvportal.baby.event.GetBabyInfoEvent;
import com.bravano.vvportal.baby.manager.BabyManager;
import com.bravano.vvportal.base.BaseFragment;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.util.AppSettings;
import com.bravano.vvportal.util.BookTypeFlag;
import com.bravano.vvportal.customview.ArcImageView;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.OrderBean;
import com.bravano.vvportal.dict.event.DictEvent;
import com.bravano.vvportal.dict.event.DictHomeEvent;
import com.bravano.vvportal.dict.event.DictMenuEvent;
import com.bravano.vvportal.event.ChildReturnEvent;
import com.bravano.vvportal.event.MenuClickEvent;
import com.bravano.vvportal.feature.MicroLibFlags;
import com.bravano.vvportal.fragment.dialog.ClearCacheDialog;
import com.bravano.vvportal.item.ItemHelper;
import com.bravano.vvportal.listener.DialogCallback;
import com.bravano.vvportal.listener.HostListener;
import com.bravano.vvportal.listener.UserInfoListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.multimedia.event.ClearCacheDoneEvent;
import com.bravano.vvportal.network.worker.GetMessageEvent;
import com.bravano.vvportal.network.worker.StatisticsLog;
import com.bravano.vvportal.network.worker.UserPermission;
import com.bravano.vvportal.pay.PaySuccessEvent;
import com.bravano.vvportal.personal.event.UserCancelEvent;
import com.bravano.vvportal.personal.event.UserCancelSuccessEvent;
import com.bravano.vvportal.personal.view.PersonalButton;
import com.bravano.vvportal.personal.view.PersonalButtonMessage;
import com.bravano.vvportal.promo.PromoFragment;
import com.bravano.vvportal.recharge.RechargeCoinEvent;
import com.bravano.vvportal.bookshelf.BookShelfSaver;
import com.bravano.vvportal.util.BookNameUtil;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.util.ClickThrottle;
import com.bravano.vvportal.util.FileUtils;
import com.bravano.vvportal.util.FragmentTransactions;
import com.bravano.vvportal.vip.VIPFragment;
import com.bravano.vvportal.vip.VipEvent;
import com.bravano.vvportal.vip.event.VipOpenEvent;
import com.bravano.vvportal.vip.event.VipRefreshEvent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activity supplies PersonalCallback; in the other direction this fragment is handed to
 * child panels as their HostListener and, for the settings and edit-info panels, as their
 * SettingCallback and EditInfoCallback, so their clicks come back to the methods below.
 */
public class PersonalFragment extends BaseFragment
        implements HostListener, SettingFragment.SettingCallback, EditInfoFragment.EditInfoCallback, UserInfoListener {

    /**
     * Views bound by ButterKnife in onCreateView; they may be touched only between that bind and
     * unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.btn_setting)
    View btnSetting;
    @BindView(R.id.group_vip_btn)
    Group groupVipBtn;
    @BindView(R.id.g_user_logo_vip)
    Group groupUserLogoVip;
    @BindView(R.id.tv_user_logo_vip)
    TextView tvUserLogoVip;
    @BindView(R.id.iv_user_logo_2)
    ImageView ivUserLogo2;
    @BindView(R.id.tv_user_logo_2)
    TextView tvUserLogo2;
    @BindView(R.id.tv_vip_label)
    TextView tvVipLabel;
    @BindView(R.id.iv_header_bg_2)
    ArcImageView ivHeaderBg2;
    @BindView(R.id.btn_return)
    View btnReturn;
    @BindView(R.id.btn_scan)
    View btnScan;
    @BindView(R.id.btn_menu_2)
    View btnMenu2;
    @BindView(R.id.srl)
    SmartRefreshLayout srl;
    @BindView(R.id.group_btn)
    LinearLayout groupBtn;
    @BindView(R.id.group_header_header)
    View groupHeaderHeader;

    private Unbinder unbinder;

    /**
     * Colour applied to the balance digits in updateBalanceText.
     */
    @BindColor(R.color.yue_dot)
    int yueColor;

    @BindColor(R.color.dict_blue)
    int dictColor;

    /**
     * Two maximum widths for the name label: updateUserHeader picks the VIP width when the expiry
     * text sits beside the name, and the plain width otherwise.
     */
    @BindDimen(R.dimen.tv_user_logo_max_width)
    int tvUserLogoMaxWidth;

    @BindDimen(R.dimen.tv_user_logo_max_width_vip)
    int tvUserLogoMaxWidthVip;

    /**
     * Keys are menu ids. initButtonMap fills a whitelist with null values, addMenuButtons builds a
     * button only for configured ids that are keys, and addMenuButton replaces the entry with the
     * inflated view. A get that returns null therefore means no button was built, which every
     * update method checks. The negative ids used on pads and for extra buttons are put in
     * directly and never need to be keys.
     */
    private HashMap<Integer, PersonalButton> buttonMap;

    /**
     * Most recently added button; rebuildButtons hides its bottom divider so the column ends
     * without a trailing line.
     */
    private PersonalButton lastButton;

    // recorded current fragment
    public int currentTab;

    /**
     * Set in onAttachContext and cleared in onDetach, so it is null before attach and after
     * detach.
     */
    private PersonalFragment.PersonalCallback callback;
    private HostActivity activity;
    private FragmentManager fragmentManager;

    // listener
    private final PersonalFragment.ButtonClickListener clickListener = new PersonalFragment.ButtonClickListener();
    /**
     * Created in onCreate and kept for the fragment's life, so a clear-cache dialog already held
     * by the FragmentManager can be given the same listener in attachChildListeners.
     */
    private PersonalFragment.ClearCacheListener clearCacheListener;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * whole fragment life, not only while the view exists.
     */
    private PersonalFragment.PersonalReceiver personalReceiver;

    /**
     * Tags this fragment's network requests and page statistics; onDestroy cancels requests by
     * this tag.
     */
    private String fragmentTag;
    /**
     * Bound to the thread that runs onCreate, the main thread, and used for delayed posts: badge
     * retries, the user-info reload after VipOpenEvent and the kick-out dialog.
     */
    private Handler handler;
    /**
     * Set by onPendingRefresh; while it is true, onPageShow asks the callback to check the pending
     * refresh each time the page shows.
     */
    private boolean pendingRefresh;

    /**
     * Read once in onCreate; when true, purchase clicks and the purchase label depend on
     * callback.getUserStatus, and addMenuButtons adds a purchase button even when the config lists
     * none.
     */
    private boolean hasMicroLib;

    // current user is a trial user
    private boolean isTrialUser;
    // show the scan button
    private boolean showScan;
    /**
     * Read in onCreateView before initViews, because rebuildButtons, updateTopButtons and
     * updateUserHeader branch on them.
     */
    private boolean isPad;
    private boolean isTv;

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The timestamp makes the tag unique per instance, so cancelRequests in onDestroy only hits this
        // fragment's requests.
        fragmentTag = getClass().getSimpleName() + System.currentTimeMillis();

        // activity must already be set by onAttachContext; if it is null this line throws.
        hasMicroLib = activity.hasMicroLib();

        showScan = activity.hasScanButton();

        fragmentManager = activity.getSupportFragmentManager();

        // Panel codes kept in currentTab: 0 purchase, 1 message, 2 settings, 3 edit info, 4
        // agreement or privacy, 5 about us, 6 service, 7 activate, 8 favorite, 9 promo, 10 baby
        // info, 11 classroom, 12 training, 13 org info, 14 recharge agreement, 15 bookcase, 16
        // read record, 17 my class, 18 account safety, 19 account cancel, 20 new classroom. These
        // differ from menu ids: favorite is menu 9 but tab 8. The page starts with no panel open.
        currentTab = Integer.MIN_VALUE;

        handler = new Handler();

        clearCacheListener = new PersonalFragment.ClearCacheListener();

        // Runs after the marker is set, so a saved tab replaces it and a fresh start keeps it.
        restoreState(savedInstanceState);

        // broadcast
        registerReceiver();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the returned view itself.
        View view = layoutInflater.inflate(R.layout.fragment_personal, viewGroup, false);
        unbinder = ButterKnife.bind(this, view);

        // These must be read before initViews below, which builds the buttons and header from
        // them.
        isPad = AppSettings.isPad();
        isTv  = AppSettings.isTv();


        // initViews builds and fills the button column; attachCallbacks then reconnects any child
        // panels the FragmentManager already holds.
        initViews();
        attachCallbacks();

        // Only side-menu or single-page hosts load the badge at view creation; otherwise the first
        // badge load waits for onPageShow or a broadcast.
        if (activity.hasSideMenu() || activity.isSinglePage()) {
            refreshMessage();
        }

        // Registered after the views are bound because the MAIN-thread subscribers below redraw
        // views; onDestroyView unregisters.
        EventBus.getDefault().register(this);

        // Pads and TVs load user info at once; false lets the stored refresh check skip the
        // request.
        if (isPad || isTv) refreshUserInfo(false);


        // Consuming every touch on the root stops taps from falling through to views beneath this
        // page.
        view.setOnTouchListener((v, event) -> true);

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host must be a HostActivity that also implements PersonalCallback; otherwise one of
        // these casts throws ClassCastException.
        activity = (HostActivity) getActivity();
        callback = (PersonalFragment.PersonalCallback) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment with the host so host actions reach it; onDetach passes null to
        // undo this.
        callback.setListener(this);
    }

    private void initViews() {
        // Pull-to-refresh forces a network reload; the spinner stops in finishRefresh, reached
        // from the receiver or from the failure paths.
        srl.setOnRefreshListener(refreshLayout -> onRefreshLoad(refreshLayout));

        // The menu button, which posts MenuClickEvent, appears only when the host has a side menu.
        if (activity.hasSideMenu()) {
            btnMenu2.setVisibility(View.VISIBLE);
        } else {
            btnMenu2.setVisibility(View.GONE);
        }

        // Order matters: the map must exist before rebuildButtons fills it, and refreshAllViews
        // then sets visibility and text on the buttons just built.
        initButtonMap();
        rebuildButtons();
        refreshAllViews();
        onViewReady();
    }

    private void onViewReady() {

    }

    /**
     * Top-bar rules: with the scan button, both scan and return show; without it, pads and TVs
     * show only return and phones show neither. Settings always shows.
     */
    private void updateTopButtons() {
        updateTopBar();
        if (showScan) {
            btnScan.setVisibility(View.VISIBLE);
            btnReturn.setVisibility(View.VISIBLE);
        } else {
            if (isPad || isTv) {
                btnScan.setVisibility(View.GONE);
                btnReturn.setVisibility(View.VISIBLE);
            } else {
                btnScan.setVisibility(View.GONE);
                btnReturn.setVisibility(View.GONE);
            }
        }

        btnSetting.setVisibility(View.VISIBLE);

    }

    public void updateTopBar() {

    }

    private void attachCallbacks() {
        attachChildListeners();
    }

    /**
     * Child panels already in the FragmentManager, for example after the activity is recreated,
     * are found by the same tags the show methods use and given this fragment as listener again. A
     * panel that is not present is skipped.
     */
    private void attachChildListeners() {
        MessageFragment messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("FRAG_MESSAGE");

        if (messageFragment != null) {
            messageFragment.setListener(this);
        }

        ActivateFragment activateFragment = (ActivateFragment) fragmentManager.findFragmentByTag("FRAG_ACTIVATE");

        if (activateFragment != null) {
            activateFragment.setListener(this);
        }

        PurchaseFragment purchaseFragment = (PurchaseFragment) fragmentManager.findFragmentByTag("FRAG_PURCHASE");
        if (purchaseFragment != null) {
            purchaseFragment.setListener(this);
        }

        ServiceFragment serviceFragment = (ServiceFragment) fragmentManager.findFragmentByTag("FRAG_SERVICE");

        if (serviceFragment != null) {
            serviceFragment.setListener(this);
        }

        FavoriteFragment favoriteFragment = (FavoriteFragment) fragmentManager.findFragmentByTag("FRAG_FAVORITE");

        if (favoriteFragment != null) {
            favoriteFragment.setListener(this);
        }

        PromoFragment promoFragment = (PromoFragment) fragmentManager.findFragmentByTag("FRAG_PROMO");

        if (promoFragment != null) {
            promoFragment.setListener(this);
        }

        AboutUsFragment aboutUsFragment = (AboutUsFragment) fragmentManager.findFragmentByTag("FRAG_ABOUT_US");

        if (aboutUsFragment != null) {
            aboutUsFragment.setListener(this);
        }

        SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("FRAG_SETTING");

        if (settingFragment != null) {
            settingFragment.setHostListener(this);
            settingFragment.setSettingCallback(this);
        }

        ClearCacheDialog clearCacheDialog = (ClearCacheDialog) fragmentManager.findFragmentByTag("FRAG_CLEAR_CACHE");

        if (clearCacheDialog != null) {
            clearCacheDialog.setDialogCallback(clearCacheListener);
        }

        EditInfoFragment editInfoFragment = findEditInfoFragment();
        if (editInfoFragment != null) {
            editInfoFragment.setHostListener(this);
            editInfoFragment.setEditInfoCallback(this);
        }
    }

    /**
     * Sent only for a signed-in member; the request code 83 matches the filter in onGetMessage.
     */
    private void reportPageView() {
        if (BaseApplication.instance.getMember() != null) {

            int currentUserId = BaseApplication.instance.getMember().id;
            int currentUserType = BaseApplication.instance.getMember().userType;

            StatisticsLog.sendRequest(true, currentUserId, fragmentTag, true, 83, false, currentUserType);

        }
    }

    /**
     * The action strings must match the senders exactly, because PersonalReceiver switches on the
     * same strings.
     */
    private void registerReceiver() {
        // user info
        personalReceiver = new PersonalFragment.PersonalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UserInfoApi.ACTION_SUCCESS);
        filter.addAction(UserInfoApi.ACTION_FAIL);
        filter.addAction("personal_message_personal_fail");
        filter.addAction("personal_message_personal_success");
        filter.addAction("global_login_notify");
        filter.addAction("decrease_msg_count");
        filter.addAction(ItemHelper.ACTION_MESSAGE_COUNT);
        filter.addAction("been_kick");
        filter.addAction("personal_switch_to_purchase");
        BookShelfCache.registerReceiver(personalReceiver, filter);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The key "1" must match the key written in onSaveInstanceState. Without saved state, currentTab keeps
            // the marker set above.
            this.currentTab = savedInstanceState.getInt("1");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("1", this.currentTab);
    }

    // refresh the badge, retrying until the callback is attached
    public void requestBadgeRefresh() {
        // When there is neither a callback nor a signed-in member, the call does nothing and
        // schedules no retry.
        if (this.callback != null) {
            // Without a member there are no messages: the badge clears.
            this.callback.refreshBadge();
        } else if (BaseApplication.instance.getMember() != null) {
            if (this.handler != null) {
                // This retries every 500 ms for as long as a user exists and no callback is
                // attached. Pending retries are dropped in onDestroy by removeCallbacksAndMessages.
                this.handler.postDelayed(this::requestBadgeRefresh, 500);
            }
        }
    }

    /**
     * Public entry for a full reset: pops every panel, restores the bottom bar, redraws and
     * reloads the badge.
     */
    public void reload() {
        reloadPersonalView();
    }

    // request personal info and refresh the badge
    public void refreshMessage() {
        // Reports the page view first, then requests the badge; each step has its own null checks.
        reportPageView();
        requestBadgeRefresh();
    }

    // user info
    private void refreshUserInfo(boolean showTips) {
        if (BaseApplication.instance.getMember() != null) {
            if (UserInfoApi.isNetworkAvailable()) {
                // load on a background thread
                BaseApplication.instance.executor.execute(() -> loadUserInfoAsync(showTips));
            } else {
                finishRefresh();
            }
        } else {
            finishRefresh();
        }
    }

    private void refreshUserInfoFromNetwork() {
        refreshUserInfo(true);
    }


    /*-----------------------------------交互事件START-----------------------------------*/
    @OnClick(R.id.btn_menu_2)
    public void onMenuClick() {
        // Only posts the event; this fragment does not open the side menu itself.
        EventBus.getDefault().post(new MenuClickEvent());
    }

    @OnClick(R.id.btn_return)
    public void onMicroLibReturnClick() {
        // callback is null after onDetach, so late clicks on return or scan are dropped.
        if(callback != null){
            callback.onMicroLibExit();
        }
    }

    @OnClick(R.id.btn_scan)
    public void onMicroLibScanClick(){
        if(callback != null){
            callback.onScanClick();
        }
    }

    @OnClick(R.id.btn_setting)
    public void onSettingClick() {
        // Ignores rapid repeats and a tap while settings is already the open panel (tab 2).
        if (!ClickThrottle.isFastClick() && currentTab != 2) {
            showSettingFragment();
            currentTab = 2;
            // The cache is the downloaded books.
            BaseApplication.instance.executor.execute(() -> {
                // The size is in bytes; updateCacheSize converts it to megabytes.
                long size = FileUtils.sizeOf(new File(BaseApplication.instance.getFilesDir(), "books"));
                activity.runOnUiThread(() -> updateCacheSize(size));
            });
        }
    }

    @OnClick(R.id.iv_user_logo_2)
    public void onUserHeadClick() {
        // Three cases: signed out opens login, userType 2 goes through openLoginIfTrial, and any
        // other member opens the edit-info panel unless it is already tab 3.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // Signed out, the header signs in.
        if (BaseApplication.instance.getMember() == null) {
            activity.openLoginPage();
        } else {
            if (BaseApplication.instance.getMember().userType == 2) {
                // openLoginIfTrial reads isTrialUser, which updateUserHeader sets from this same
                // userType, so both checks must agree.
                openLoginIfTrial();
            } else {
                if (currentTab == 3) {
                    return;
                }
                showEditInfoFragment();
                // Reloads the avatar together with opening the panel.
                loadUserLogo();
                currentTab = 3;
            }
        }
    }

    @OnClick(R.id.btn_vip)
    public void onVipCenterClick() {
        VIPFragment.open(activity.getSupportFragmentManager());
    }

    /**
     * A child panel's return event is handled exactly like the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildReturnClick(ChildReturnEvent evt) {
        handleBack();
    }

    @Override
    public void onPendingRefresh() {
        // Remembered so onPageShow repeats the check on later shows.
        pendingRefresh = true;
        callback.checkPendingRefresh();
    }

    @Override
    public void onAccountChanged() {
        // An account change is handled as a kick-out: full reload, then a permission check.
        onKickedOut();
    }
    /*-----------------------------------交互事件END-----------------------------------*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openVipCenterEvent(VipEvent event) {
        // Forces a network reload of user info, bypassing needRefresh.
        refreshUserInfo(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openVipCenterEvent(VipOpenEvent event) {
        // Opens the VIP centre popping the manager, then forces a user-info reload 300 ms later;
        // onDestroy drops the post if the fragment goes first.
        openVipCenter(true);
        // refresh the user info again shortly after
        handler.postDelayed(this::refreshUserInfoFromNetwork, 300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRechargeCoin(RechargeCoinEvent event) {
        // Only the recharge button's text changes, and only when that button is visible.
        updateBalanceText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        try {
            OrderBean order = event.order;
            // productType is a string; only 20 triggers a reload. A null or non-numeric value
            // makes parseInt throw NumberFormatException, which is logged, and nothing reloads.
            if (order != null && Integer.parseInt(order.productType) == 20) {
                refreshUserInfo(true);
            }
        } catch (NumberFormatException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The host-driven panel methods clear the stack first, so popAllFragments resets currentTab
     * before the new code is set; the bottom bar is shown and then hidden again by the show
     * method.
     */
    @Override
    public void showMessagePanel() {
        if (currentTab != 1) {
            popAllFragments();
            showHostBottomBar();
            showMessageFragment(true);
            currentTab = 1;
        }
    }

    @Override
    public void showClassroomPanel() {
        if (currentTab != 11) {
            popAllFragments();
            showHostBottomBar();
            showClassroomFragment();
            currentTab = 11;
        }
    }

    @Override
    public void showClassroomNewPanel() {
        if (currentTab != 20) {
            popAllFragments();
            showHostBottomBar();
            showClassroomNewFragment();
            currentTab = 20;
        }
    }

    @Override
    public void showPurchasePanel() {
        // Unlike the menu path in resetPurchaseState, this one passes true for showTips.
        if (currentTab != 0) {
            popAllFragments();
            showHostBottomBar();
            showPurchaseFragment(true);
            currentTab = 0;
        }
    }

    @Override
    public void onReturnClick() {
        handleBack();
    }

    /**
     * Each time the page shows, user info (not forced), the badge, the open edit-info panel and
     * all views are refreshed and downloads resume.
     */
    @Override
    public void onPageShow() {
        refreshUserInfo(false);
        refreshMessage();
        refreshEditInfoPanel();
        refreshAllViews();
        resumeDownloads();
        if (pendingRefresh) {
            callback.checkPendingRefresh();
        }
    }

    /**
     * The view tag holds the menu id set in addMenuButton, so these cases match the ids built
     * there; the pad-only and extra ids are negative. Any exception from the tag cast or a handler
     * is logged and the click is dropped.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                switch (((Integer) v.getTag())) {
                    case -8:
                        openDictionary();
                        break;
                    case -7:
                        openAgreement();
                        break;
                    case -6:
                        openDictManual();
                        break;
                    case -5:
                        // -5, the pad buy-record button, runs the same purchase logic as id 2.
                        openBuyRecord();
                        break;
                    case -4:
                        openDictBook();
                        break;
                    case -3:
                        openMzydPage();
                        break;
                    case -2:
                        openMicroLib();
                        break;
                    case -1:
                        openBabyInfo();
                        break;
                    case 1:
                        openMessage();
                        break;
                    case 2:
                        handlePurchaseClick();
                        break;
                    case 3:
                        openRecharge();
                        break;
                    case 4:
                        openActivate();
                        break;
                    case 5:
                        openPromo();
                        break;
                    case 6:
                        openService();
                        break;
                    case 7:
                        openEnroll();
                        break;
                    case 9:
                        openFavorite();
                        break;
                    case 11:
                        openClassroom();
                        break;
                    case 12:
                        openStudyReport();
                        break;
                    case 13:
                        openStudyPoint();
                        break;
                    case 14:
                        openFeedback();
                        break;
                    case 16:
                        openTraining();
                        break;
                    case 17:
                        openOrgInfo();
                        break;
                    case 19:
                        openReadRecord();
                        break;
                    case 22:
                        openMyClass();
                        break;
                    case 23:
                        onBookcaseClick();
                        break;
                    case 24:
                        openClassroomNewTab();
                        break;
                    case 25:
                        openMyClassNew();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }


    /*-----------------------------------ACTION START-----------------------------------*/
    private void resumeDownloads() {
        // Called from onPageShow, so this runs every time the page shows.
        BookTypeFlag.resumeDownloads(activity);
    }

    private void cancelNotifications() {
        // Used on logout, after the user state is cleared.
        BookTypeFlag.cancelNotifications(activity);
    }

    private void openLoginIfTrial() {
        // Opens login only for a trial user; for anyone else the tap does nothing.
        if (isTrialUser) {
            activity.openLoginPage();
        }
    }

    private void openDictionary() {
        // The dictionary actions only post bus events; nothing is shown from this fragment.
        EventBus.getDefault().post(new DictHomeEvent());
    }

    private void openDictBook() {
        EventBus.getDefault().post(new DictEvent(0));
    }

    private void openDictManual() {
        EventBus.getDefault().post(new DictMenuEvent());
    }

    private void openAgreement() {
        showAgreementRecharge();
    }

    private void switchToPurchase() {
        // Reached from the personal_switch_to_purchase broadcast; goes through the full panel
        // reset of showPurchasePanel.
        showPurchasePanel();
    }

    private void openMessage() {
        if (!ClickThrottle.isFastClick() && currentTab != 1) {
            // needRefresh is false here, while showMessagePanel passes true.
            showMessageFragment(false);
            currentTab = 1;
        }
    }

    /**
     * With the micro-library, status 2 opens the purchase page and status 1 the cancel
     * confirmation; any other status, or no micro-library, opens the purchase panel.
     * updatePurchaseButton labels the button by the same status rules.
     */
    private void handlePurchaseClick(){
        if (ClickThrottle.isFastClick()) {
            return;
        }

        if (hasMicroLib) {
            if (callback.getUserStatus() == 2) {
                callback.openPurchasePage();
                return;
            }
            if (callback.getUserStatus() == 1) {
                callback.openCancelConfirm();
                return;
            }
        }
        resetPurchaseState();
    }

    private void openService() {
        if (!ClickThrottle.isFastClick() && currentTab != 6) {
            showServiceFragment();
            currentTab = 6;
        }
    }

    private void openPromo() {
        if (!ClickThrottle.isFastClick() && currentTab != 9) {
            showPromoFragment();
            currentTab = 9;
        }
    }

    private void openFavorite() {
        if (!ClickThrottle.isFastClick() && currentTab != 8) {
            showFavoriteFragment();
            currentTab = 8;
        }
    }

    private void openActivate() {
        if (!ClickThrottle.isFastClick() && currentTab != 7) {
            showActivateFragment();
            currentTab = 7;
        }
    }

    private void openEnroll() {
        // Needs a signed-in member, as do the other URL builders below; the URL combines the
        // configured base URL with the member id.
        String url = BaseApplication.instance.config.baseUrl + "/app/dm/el/YOUR_APP_ID?user_id=" + BaseApplication.instance.getMember().id + "&system=2";

        PureWebActivity.start(activity, url, "FRAG_ENROLL");
    }

    private void openMyClass() {
        if (!ClickThrottle.isFastClick() && currentTab != 17) {
            showMyClassFragment();
            currentTab = 17;
        }
    }

    private void openClassroom() {
        if (!ClickThrottle.isFastClick() && currentTab != 11) {
            showClassroomFragment();
            currentTab = 11;
        }
    }

    private void openClassroomNewTab() {
        if (!ClickThrottle.isFastClick() && currentTab != 20) {
            showClassroomNewFragment();
            currentTab = 20;
        }
    }

    private void openMyClassNew() {
        String url = BaseApplication.instance.config.baseUrl + "/app/ed/edDetail/YOUR_APP_ID?user_id=" + BaseApplication.instance.getMember().id + "&system=2";

        PureWebActivity.start(activity, url, "FRAG_MY_CLASS_NEW");
    }

    private void openFeedback() {
        String feedbackUrl = BaseApplication.instance.config.feedbackUrl;
        // Does nothing when no feedback URL is configured.
        if (feedbackUrl != null) {
            openFeedbackPage(feedbackUrl);
        }
    }

    private void openBabyInfo() {
        if (!ClickThrottle.isFastClick() && currentTab != 10) {
            showBabyInfoFragment();
            currentTab = 10;
        }
    }

    private void openMicroLib() {
        activity.showBabyStage(false, true);
    }

    private void openMzydPage() {
        // Uses the phone number, falling back to the account name when the phone is empty or null.
        String phone = BaseApplication.instance.getMember().phone;

        // Seconds since the epoch; for example 12,345 ms gives 12.
        long timeStamp = System.currentTimeMillis() / 1000L;

        String url = "https://one.partner.example/mzyd.php?mobile=" +
                (TextUtils.isEmpty(phone) ? BaseApplication.instance.getMember().account : phone) +
                "&mtime=" + timeStamp + "&other=11223344";

        activity.openWebPage(url);
    }


    private void openRecharge() {
        activity.openRecharge();
    }

    private void onBookcaseClick() {
        if (!ClickThrottle.isFastClick() && currentTab != 15) {
            showBookCaseFragment();
            currentTab = 15;
        }
    }

    private void openBuyRecord() {
        handlePurchaseClick();
    }

    private void openReadRecord() {
        if (!ClickThrottle.isFastClick() && currentTab != 16) {
            showReadRecordFragment();
            currentTab = 16;
        }
    }

    private void openOrgInfo() {
        if (!ClickThrottle.isFastClick() && currentTab != 13) {
            showOrgInfoFragment();
            currentTab = 13;
        }
    }

    private void openTraining() {
        if (!ClickThrottle.isFastClick() && currentTab != 12) {
            showTrainingFragment();
            currentTab = 12;
        }
    }

    private void openStudyReport() {
        openStudyReportPage();
    }

    private void openStudyReportPage() {
        String url = BaseApplication.instance.config.studyReportUrl + "/YOUR_APP_ID" + "?user_id=" + BaseApplication.instance.getMember().id;

        PureWebActivity.start(activity, url, "FRAG_STUDY_REPORT");
    }

    private void openStudyPoint() {
        openStudyPointPage();
    }

    private void openStudyPointPage() {
        String url = BaseApplication.instance.config.studyPointUrl + "/YOUR_APP_ID" + "?user_id=" + BaseApplication.instance.getMember().id;

        PureWebActivity.start(activity, url, "FRAG_STUDY_POINT");
    }

    private void openFeedbackPage(String feedbackUrl) {

        String url = feedbackUrl + "/YOUR_APP_ID" + "?user_id=" + BaseApplication.instance.getMember().id;

        PureWebActivity.start(activity, url, "FRAG_FEEDBACK");
    }

    /*-----------------------------------ACTION END-----------------------------------*/
    /*-----------------------------------回调接口START-----------------------------------*/
    @Override
    public void onAgreementClick() {
        // Tab 4 is set only when the panel opened; offline it stays unchanged. The agreement type
        // is 1 here, 2 for privacy and 4 for the recharge agreement.
        if (showAgreementFragment(1)) {
            currentTab = 4;
        }
    }

    @Override
    public void onPrivacyClick() {
        if (showAgreementFragment(2)) {
            currentTab = 4;
        }
    }

    @Override
    public void onAboutUsClick() {
        // About us and the agreements are opened from settings; resetFragmentState returns tabs 4
        // and 5 to settings on back.
        showAboutUsFragment();
        currentTab = 5;
    }

    @Override
    public void onClearCacheClick() {
        showClearCacheDialog();
    }

    @Override
    public void onUserLogoChanged() {
        loadUserLogo();
    }

    @Override
    public void onAccountSafeClick() {
        showAccountSafeFragment();
        currentTab = 18;
    }

    @Override
    public void onUserInfoChanged() {
        //show nickName and vip state
        updateUserHeader();
    }

    @Override
    public void onLogoutClick() {
        // User state is cleared before notifications are cancelled.
        this.callback.clearUserState();
        cancelNotifications();
    }
    /*-----------------------------------回调接口END-----------------------------------*/

    /*-----------------------------------SHOW START-----------------------------------*/
    private void showClassroomFragment() {
        // Each show method adds its panel by tag through FragmentTransactions with the host page
        // id, then hides the bottom bar; callers set currentTab afterwards.
        FragmentTransactions.showClassroom(
                fragmentManager,
                "FRAG_CLASSROOM", callback.getPageId());

        hideHostBottomBar();
    }

    private void showMyClassFragment() {
        FragmentTransactions.showMyClass(
                fragmentManager,
                "FRAG_MY_CLASS", callback.getPageId());

        hideHostBottomBar();
    }

    private void showClassroomNewFragment() {
        FragmentTransactions.showClassroomNew(
                fragmentManager,
                "FRAG_CLASSROOM_NEW", callback.getPageId());

        hideHostBottomBar();
    }

    private void showReadRecordFragment() {
        FragmentTransactions.showReadRecord(
                fragmentManager,
                "FRAG_READ_RECORD", callback.getPageId());

        hideHostBottomBar();
    }

    private void showOrgInfoFragment() {
        FragmentTransactions.showOrgInfo(
                fragmentManager,
                "FRAG_ORG_INFO", callback.getPageId());

        hideHostBottomBar();
    }

    private void showTrainingFragment() {
        FragmentTransactions.showTraining(
                fragmentManager,
                "FRAG_TRAINING", callback.getPageId());

        hideHostBottomBar();
    }

    private void showBabyInfoFragment() {
        FragmentTransactions.showBabyInfo(
                fragmentManager,
                "FRAG_BABY_INFO", callback.getPageId());

        hideHostBottomBar();
    }

    private void showAccountSafeFragment() {
        FragmentTransactions.showAccountSafe(
                fragmentManager,
                "FRAG_ACCOUNT_SAFE", callback.getPageId());

        hideHostBottomBar();
    }

    private void showClearCacheDialog() {
        // Built fresh on each call with this tag; attachChildListeners relies on the same tag to
        // find it after recreation.
        ClearCacheDialog dialog = ClearCacheDialog.newInstance(
                "FRAG_CLEAR_CACHE",
                getString(R.string.sts_15016),
                getString(R.string.sts_15017),
                getString(R.string.sts_14028),
                getString(R.string.sts_14027),
                true,
                true);

        dialog.show(fragmentManager, "FRAG_CLEAR_CACHE");
        // The listener is set after show; a dialog that outlives the view gets it again in
        // attachChildListeners.
        dialog.setDialogCallback(clearCacheListener);
    }

    private void showAboutUsFragment() {
        FragmentTransactions.showAboutUs(
                fragmentManager,
                "FRAG_ABOUT_US",
                this, callback.getPageId());

        hideHostBottomBar();
    }

    private void showPromoFragment() {
        FragmentTransactions.showPromo(
                fragmentManager,
                "FRAG_PROMO",
                this, callback.getPageId());

        hideHostBottomBar();
    }

    private void showServiceFragment() {
        FragmentTransactions.showService(
                fragmentManager,
                "FRAG_SERVICE",
                this, callback.getPageId());

        hideHostBottomBar();
    }

    /** Shows the agreement panel and returns true; offline, an error is shown instead and the tab stays. */
    private boolean showAgreementFragment(int agreementType) {
        if (UserInfoApi.isNetworkAvailable()) {
            FragmentTransactions.showAgreement(
                    fragmentManager,
                    "FRAG_AGREEMENT", callback.getPageId(), agreementType);

            hideHostBottomBar();
            return true;
        }
        activity.showNetworkError();
        return false;
    }

    private void showAgreementRecharge() {
        // Uses tab 14 rather than 4, so on back resetFragmentState does not return to settings.
        if (showAgreementFragment(4)) {
            currentTab = 14;
        }
    }

    private void showUserCancelFragment(){
        FragmentTransactions.showUserCancel(fragmentManager, "FRAG_USER_CANCEL", callback.getPageId());

        hideHostBottomBar();
    }

    private void showFavoriteFragment() {
        FragmentTransactions.showFavorite(
                fragmentManager,
                "FRAG_FAVORITE",
                this, callback.getPageId());

        hideHostBottomBar();
    }

    private void showMessageFragment(boolean needRefresh) {
        // needRefresh is passed through to the message panel.
        FragmentTransactions.showMessage(
                fragmentManager,
                "FRAG_MESSAGE",
                needRefresh,
                this, callback.getPageId());

        hideHostBottomBar();
    }

    private void showPurchaseFragment(boolean showTips) {
        FragmentTransactions.showPurchase(
                fragmentManager,
                "FRAG_PURCHASE",
                showTips,
                this, callback.getPageId());

        hideHostBottomBar();
    }

    private void showBookCaseFragment() {
        FragmentTransactions.showBookCase(
                fragmentManager,
                "FRAG_BOOK_CASE", callback.getPageId());

        hideHostBottomBar();
    }

    private void showActivateFragment() {
        FragmentTransactions.showActivate(
                fragmentManager,
                "FRAG_ACTIVATE",
                this, callback.getPageId());

        hideHostBottomBar();
    }

    private void showSettingFragment() {
        FragmentTransactions.showSetting(
                fragmentManager,
                "FRAG_SETTING",
                this,
                this, callback.getPageId());

        hideHostBottomBar();
    }

    private void showEditInfoFragment() {
        FragmentTransactions.showEditInfo(
                fragmentManager,
                "FRAG_EDIT_INFO",
                this,
                this, callback.getPageId());

        hideHostBottomBar();
    }


    /*-----------------------------------操作 START-----------------------------------*/
    public boolean handleBack() {
        // Returns true when the stack is already empty, and false after the back press is handled
        // here.
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount == 0) {
            return true;
        }

        // With one entry left, the pop below empties the stack, so the bottom bar comes back
        // first.
        if (backStackCount == 1) {
            showHostBottomBar();
        }

        handleUserCancelBack();
        return false;
    }

    public void openVipCenter(boolean popManager) {
        VIPFragment.show(activity.getSupportFragmentManager(), popManager);
    }

    private void hideHostBottomBar() {
        // Only main-tab hosts are cast to MainActivity for the bottom bar; other hosts are left
        // alone.
        if (activity.isMainTab()) {
            ((MainActivity) activity).hideBottomBar();
        }
    }

    private void showHostBottomBar() {
        if (activity.isMainTab()) {
            ((MainActivity) activity).showBottomBar();
        }
    }

    /**
     * Shown only if the settings panel exists. Example: 5,242,880 bytes / 1024 / 1024 = 5.0, shown
     * as 5.00M; the 0 sent after a clear shows 0.00M.
     */
    public void updateCacheSize(long cacheSize) {
        SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("FRAG_SETTING");

        if (settingFragment != null) {
            DecimalFormat df = new DecimalFormat("0.00");
            String mbSize = df.format((double) cacheSize / 1024 / 1024) + "M";
            settingFragment.setCacheSize(mbSize);
        }
    }

    // pops one entry, then the rest, before returning
    public void popAllFragments() {
        // currentTab equal to Integer.MIN_VALUE means no panel is open, so this also ends the
        // chain of passes below.
        if (currentTab == Integer.MIN_VALUE) return;

        // The count is read before the pop, so it includes the entry being removed.
        int backStackCount = fragmentManager.getBackStackEntryCount();
        fragmentManager.popBackStackImmediate();

        // Also covers an empty stack with a tab still set: the pop removes nothing and the tab
        // resets.
        if (backStackCount <= 1) {
            //退出
            currentTab = Integer.MIN_VALUE;
        } else {
            // Each pop is immediate, so the previous pop is finished before the next one starts,
            // and a panel the caller opens next is not popped. Example: with 3 entries, this pass
            // and two more each pop one, and the third resets currentTab.
            popAllFragments();
        }
    }

    /**
     * Whitelist of menu ids the config may turn into buttons; key order does not matter, since
     * addMenuButtons follows the config order.
     */
    @SuppressLint("UseSparseArrays")
    private void initButtonMap() {
        buttonMap = new HashMap<>();
        buttonMap.put(1, null);
        buttonMap.put(2, null);
        buttonMap.put(3, null);
        buttonMap.put(4, null);
        buttonMap.put(5, null);
        buttonMap.put(6, null);
        buttonMap.put(9, null);
        buttonMap.put(11, null);
        buttonMap.put(12, null);
        buttonMap.put(13, null);
        buttonMap.put(14, null);
        buttonMap.put(16, null);
        buttonMap.put(17, null);
        buttonMap.put(23, null);
        buttonMap.put(22, null);
        buttonMap.put(19, null);
        buttonMap.put(24, null);
        buttonMap.put(25, null);
        buttonMap.put(7, null);
    }

    /**
     * Closing an agreement is handled like a return tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(AgreementFragment.CloseAgreementEvent evt) {
        onReturnClick();
    }

    private void rebuildButtons() {
        try {
            // Nothing is built when the config has no menu list, even on pads, whose fixed set
            // does not read it.
            if (BaseApplication.instance.config.menuItems != null) {

                // Reset so the divider rule applies to this build only.
                lastButton = null;

                // Pads get a fixed set; other devices follow the config.
                if (isPad) {
                    addDefaultButtons();
                } else {
                    addMenuButtons();
                }

                if (lastButton != null) {
                    lastButton.setBottomLineVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void addDefaultButtons() {
        // Fixed pad column from top: read record, then the dictionary buttons -4 to -8.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        addMenuButton(layoutInflater, 19);
        addMenuButton(layoutInflater, -4);
        addMenuButton(layoutInflater, -5);
        addMenuButton(layoutInflater, -6);
        addMenuButton(layoutInflater, -7);
        addMenuButton(layoutInflater, -8);
    }

    private void addMenuButtons() {

        int size = BaseApplication.instance.config.menuItems.size();

        // Everything below, including the extra buttons, needs at least one configured item.
        if (size > 0) {

            LayoutInflater layoutInflater = LayoutInflater.from(activity);

            // Buttons appear in config order. A configured id that is not a key is skipped; a
            // repeated id adds a second button and the map keeps the later one.
            for (int i = 0; i < size; i++) {
                // A failure on one item is logged and the loop goes on with the next.
                try {
                    AppInfoRespBean.MenuItem menuItem = BaseApplication.instance.config.menuItems.get(i);
                    if (buttonMap.containsKey(menuItem.id)) {
                        addMenuButton(layoutInflater, menuItem.id);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            PersonalButton purchaseBtn = buttonMap.get(2);
            // With the micro-library, a purchase button is appended when the config left it out.
            if (hasMicroLib && purchaseBtn == null) {
                addMenuButton(layoutInflater, 2);
            }

            // Baby and agent buttons are appended after the configured ones; updateBabyButtons and
            // updateAgentButton decide later whether they show.
            if (BaseApplication.instance.config.isBabyEnabled()) {
                addMenuButton(layoutInflater, -1);
                addMenuButton(layoutInflater, -2);
            }

            if (MicroLibFlags.isAgentEnabled()) {
                addMenuButton(layoutInflater, -3);
            }

        }
    }

    /**
     * Picks layout, label, icon and optional icon padding for the id, inflates the button into
     * groupBtn, records it in buttonMap and tags it with the id for ButtonClickListener.
     */
    private void addMenuButton(LayoutInflater layoutInflater, int menuId) {
        int layoutId = R.layout.layout_personal_btn;
        String btnLabel = "";
        // Defaults used by any menu id without its own branch: the plain layout, an empty label and
        // the feedback icon.
        int iconId = R.mipmap.ic_personal_feedback;
        // current btn padding
        int padding = -1;

        if (menuId == 1) {
            layoutId = R.layout.layout_personal_btn_message;
            btnLabel = getString(R.string.sts_15042);
            iconId = R.mipmap.ic_personal_message;
        } else if (menuId == 3) {
            layoutId = R.layout.layout_personal_btn_recharge;
            iconId = R.mipmap.ic_personal_recharge;
        } else if (menuId == 14) {
            btnLabel = getString(R.string.feedback);
            iconId = R.mipmap.ic_personal_feedback;
        } else if (menuId == 2) {
            btnLabel = getString(R.string.sts_15044);
            iconId = R.mipmap.ic_personal_purchase;
        } else if (menuId == 4) {
            btnLabel = getString(R.string.sts_16006);
            iconId = R.mipmap.ic_personal_activate;
        } else if (menuId == 19) {
            btnLabel = getString(R.string.read_record);
            iconId = R.mipmap.ic_personal_readrecord;
        } else if (menuId == 5) {
            btnLabel = getString(R.string.sts_15049);
            iconId = R.mipmap.ic_personal_promo;
        } else if (menuId == 6) {
            btnLabel = getString(R.string.sts_15024);
            iconId = R.mipmap.ic_personal_service;
        } else if (menuId == 13) {
            btnLabel = getString(R.string.sts_15051);
            iconId = R.mipmap.ic_personal_study_point;
        } else if (menuId == 12) {
            btnLabel = getString(R.string.sts_15050);
            iconId = R.mipmap.ic_personal_study;
        } else if (menuId == 9) {
            btnLabel = getString(R.string.sts_15047);
            iconId = R.mipmap.ic_personal_favorite;
        } else if (menuId == -4) {
            btnLabel = getString(R.string.dict_btn_fav);
            iconId = R.mipmap.ic_personal_favorite;
        } else if (menuId == -5) {
            btnLabel = getString(R.string.buy_record);
            iconId = R.mipmap.ic_personal_purchase;
        } else if (menuId == -6) {
            // -6 keeps the default feedback icon.
            btnLabel = getString(R.string.dict_report_btn);
        } else if (menuId == -7) {
            btnLabel = getString(R.string.dict_manual);
            iconId = R.mipmap.ic_dict_user_manual;
            // Only -7 and -8 set padding; -1 means the button keeps its own padding.
            padding = SizeUtils.dp2px(4.0F);
        } else if (menuId == -8) {
            btnLabel = getString(R.string.dict_about);
            iconId = R.mipmap.ic_dict_about_us;
            padding = SizeUtils.dp2px(4.0F);
        } else if (menuId == 23) {
            btnLabel = getString(R.string.my_book_case2);
            iconId = R.mipmap.ic_personal_bookcase;
        } else if (menuId == 11) {
            btnLabel = getString(R.string.my_classroom);
            iconId = R.mipmap.ic_personal_classroom;
        } else if (menuId == 24) {
            btnLabel = getString(R.string.my_classroom);
            iconId = R.mipmap.ic_personal_classroom;
        } else if (menuId == 22) {
            btnLabel = getString(R.string.my_class);
            iconId = R.mipmap.ic_personal_my_class;
        } else if (menuId == 25) {
            btnLabel = getString(R.string.my_class_new);
            iconId = R.mipmap.ic_personal_my_class_new;
        } else if (menuId == 7) {
            btnLabel = getString(R.string.enroll);
            iconId = R.mipmap.ic_personal_enroll;
        } else if (menuId == 16) {
            btnLabel = getString(R.string.my_training);
            iconId = R.mipmap.ic_personal_training;
        } else if (menuId == 17) {
            btnLabel = getString(R.string.my_org);
            iconId = R.mipmap.ic_personal_org_info;
        } else if (menuId == -1) {
            btnLabel = getString(R.string.baby_info);
            iconId = R.mipmap.ic_personal_baby_info;
        } else if (menuId == -2) {
            btnLabel = getString(R.string.switch_baby_stage);
            iconId = R.mipmap.ic_personal_baby_stage;
        } else if (menuId == -3) {
            // -3 gets no label here; updateAgentButton writes it with the currency name.
            iconId = R.mipmap.ic_personal_purchase;
        } else {
            // A menu id with no branch gets iconId -1 and an empty label.
            iconId = -1;
        }

        // Inflated with groupBtn for layout params but not attached, then added explicitly so the
        // view is added once.
        PersonalButton btn = (PersonalButton) layoutInflater.inflate(layoutId, groupBtn, false);
        // A generated id keeps ids unique among buttons inflated from the same layout.
        btn.setId(View.generateViewId());
        groupBtn.addView(btn);
        buttonMap.put(menuId, btn);

        // The tag is an Integer, and ButtonClickListener casts it back.
        btn.setTag(menuId);
        btn.setOnClickListener(clickListener);
        btn.setIcon(iconId);
        btn.setText(btnLabel);

        if (padding != -1) {
            btn.setImagePadding(padding);
        }

        lastButton = btn;
    }
    /*-----------------------------------操作 END-----------------------------------*/

    /*-----------------------------------更新 START-----------------------------------*/

    private void loadUserLogo() {
        // Nobody may be signed in, as in updateUserHeader.
        if (BaseApplication.instance.getMember() != null)
            BaseApplication.instance.getMember().loadLogo(this, ivUserLogo2, isPad);
    }

    private void updateAgentButton() {
        PersonalButton btn = buttonMap.get(-3);
        if (btn != null) {
            // Shown only for a non-anonymous member with the agent flag on; the label carries the
            // configured currency name.
            if (!BaseApplication.instance.getMember().isAnonymous() && MicroLibFlags.isAgentEnabled()) {
                btn.setVisibility(View.VISIBLE);
                btn.setText(getString(R.string.s00711,BaseApplication.instance.config.currencyName));
            } else {
                btn.setVisibility(View.GONE);
            }
        }
    }

    private void updateBabyButtons() {
        PersonalButton babyBtn = buttonMap.get(-1);
        PersonalButton stageBtn = buttonMap.get(-2);

        if (stageBtn != null) {
            // Baby buttons need baby support on and a signed-in, non-anonymous user. The info
            // button also needs stored baby info.
            if (BaseApplication.instance.config.isBabyEnabled() && BaseApplication.instance.getMember() != null
                    && !BaseApplication.instance.getMember().isAnonymous()) {
                stageBtn.setVisibility(View.VISIBLE);
            } else {
                stageBtn.setVisibility(View.GONE);
            }
        }

        if (babyBtn != null) {
            if (BaseApplication.instance.config.isBabyEnabled() && BaseApplication.instance.getMember() != null
                    && !BaseApplication.instance.getMember().isAnonymous()) {
                BabyManager babyManager = BaseApplication.instance.babyManager;
                // babyManager may be null; the info button is then hidden.
                if (babyManager != null && babyManager.hasBabyInfo()) {
                    babyBtn.setVisibility(View.VISIBLE);
                } else {
                    babyBtn.setVisibility(View.GONE);
                }
            } else {
                babyBtn.setVisibility(View.GONE);
            }
        }
    }

    private void updateButtonVisibility() {
        //promo
        ViewGroup promoBtn = buttonMap.get(5);
        if (promoBtn != null) {
            // Promo shows only for a signed-in promoter.
            if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().isPromoter()) {
                promoBtn.setVisibility(View.VISIBLE);
            } else {
                promoBtn.setVisibility(View.GONE);
            }
        }
        //favorite
        ViewGroup favoriteBtn = buttonMap.get(9);
        if (favoriteBtn != null) {
            // Favorite follows the scan setting.
            if (showScan) {
                favoriteBtn.setVisibility(View.VISIBLE);
            } else {
                favoriteBtn.setVisibility(View.GONE);
            }
        }
        //recharge
        ViewGroup rechargeBtn = buttonMap.get(3);

        if (rechargeBtn != null) {
            // Recharge shows only when rechargeStatus is 1.
            if (BaseApplication.instance.config.rechargeStatus == 1) {
                rechargeBtn.setVisibility(View.VISIBLE);
            } else {
                rechargeBtn.setVisibility(View.GONE);
            }
        }
    }

    private void refreshAllViews() {
        updateUserHeader();
        loadUserLogo();
        // updateButtonVisibility runs before the purchase and balance updates, because those only
        // change buttons that are visible.
        updateButtonVisibility();
        updatePurchaseButton();
        updateBalanceText();
        updateAgentButton();
        updateBabyButtons();
        // updateTopButtons comes last and also calls updateTopBar.
        updateTopButtons();
    }

    private void updateBalanceText(){
        PersonalButton rechargeButton = buttonMap.get(3);

        if (rechargeButton != null && rechargeButton.getVisibility() == View.VISIBLE) {
            DecimalFormat df = new DecimalFormat("0.00");
            // Example: a balance of 12.5 formats as 12.50, and the span colours the first
            // occurrence of 12.50 in the localized text with yueColor.
            String balanceText = df.format(BaseApplication.instance.getMember().balance);
            String text = getString(R.string.s0071, balanceText,BaseApplication.instance.config.currencyName);
            SpannableString span = new SpannableString(text);
            int foreColorSpanStartIndex = text.indexOf(balanceText);
            span.setSpan(new ForegroundColorSpan(yueColor), foreColorSpanStartIndex,
                    foreColorSpanStartIndex + balanceText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            rechargeButton.setText(span);
        }
    }

    //show nickName and vip state at top
    private void updateUserHeader() {

        // Default header background, replaced by the VIP one for VIP members; pads ignore it and
        // paint a solid colour.
        int bgResId = R.mipmap.ic_psersonal_vip_bg_def;

        if (BaseApplication.instance.getMember() != null) {
            // 试用用户
            if (BaseApplication.instance.getMember().userType == 2) {
                // isTrialUser is kept in step with userType here and read by openLoginIfTrial.
                isTrialUser = true;
                BookNameUtil.setText(tvUserLogo2, getString(R.string.sts_12013));
                groupVipBtn.setVisibility(View.GONE);
                // vip 视图
                groupUserLogoVip.setVisibility(View.GONE);
            } else {
                isTrialUser = false;
                // 昵称
                BookNameUtil.setText(tvUserLogo2, BaseApplication.instance.getMember().nickname);
            }

            // VIP members get the renew label, expiry text and narrower name width; other members
            // get the join label and the normal width.
            if (BaseApplication.instance.config.isVipEnabled()) {
                groupVipBtn.setVisibility(View.VISIBLE);

                if (BaseApplication.instance.getMember().isVip()) {
                    bgResId = R.mipmap.ic_psersonal_vip_bg;
                    groupUserLogoVip.setVisibility(View.VISIBLE);
                    BookNameUtil.setTextRes(tvVipLabel, R.string.vip_label_renew);
                    BookNameUtil.setText(tvUserLogoVip, BaseApplication.instance.getMember().getVipExpireText());
                    setNameMaxWidthVip();
                } else {
                    groupUserLogoVip.setVisibility(View.GONE);
                    BookNameUtil.setTextRes(tvVipLabel, R.string.vip_label_join);
                    setNameMaxWidth();
                }

            } else {
                groupVipBtn.setVisibility(View.GONE);
                groupUserLogoVip.setVisibility(View.GONE);
                setNameMaxWidth();
            }
        } else {
            // Signed out: the header asks to sign in, with the placeholder avatar and no VIP.
            isTrialUser = false;
            BookNameUtil.setText(tvUserLogo2, getString(R.string.sign_in));
            // Replaces any previous member's avatar.
            ivUserLogo2.setImageResource(R.drawable.personal_avatar_placeholder);
            groupVipBtn.setVisibility(View.GONE);
            groupUserLogoVip.setVisibility(View.GONE);
        }

        if (isPad) {
            ivHeaderBg2.setBgColor(ColorUtils.getColor(R.color.dict_blue));
        } else {
            ivHeaderBg2.setImageResource(bgResId);
        }

    }
    /*-----------------------------------更新 END-----------------------------------*/

    /*-----------------------------------其他方法-----------------------------------*/

    private void onRefreshLoad(RefreshLayout refreshLayout) {
        refreshUserInfo(true);
    }

    private void refreshOnLogin() {
        // A login broadcast triggers the same full reload as reload().
        reloadPersonalView();
    }

    private void onKickedOut() {
        handleAccountChange(true);
    }

    private void handleAccountChange(boolean refresh) {
        // refresh false is used after account cancellation, where the view is not reloaded here.
        if (refresh) reloadPersonalView();

        // Permissions are recomputed after any reload; the host is told only if the result is
        // restricted or expired.
        UserPermission.update();

        if (UserPermission.isRestricted() || UserPermission.isExpired()) {
            activity.onPermissionChanged();
        }
    }

    private void loadUserInfoAsync(boolean showTips) {
        // Runs on the executor. The database is opened first and closed in finally on every path.
        SqlDatabase db = DbManager.getInstance().openDatabase();
        try {
            // Non-forced calls may send nothing; these come only from page show and pad or TV
            // start-up, not from pull-to-refresh, so no spinner waits on them.
            if (showTips || UserInfoApi.needRefresh(db, 3)) {
                UserInfoApi.getUserInfo(fragmentTag, new ResponseCallback() {
                    @Override
                    public void onResponse(String url, Map<String, String> errorParam) {
                        StatisticsLog.handleResponse(80, url, errorParam);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        PersonalFragment.this.activity.showNetworkError();
                        finishRefresh();
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // A failure before or during the request call also stops the spinner.
            finishRefresh();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    private void refreshEditInfoPanel() {
        // Only an open edit-info panel is refreshed.
        if (currentTab == 3) {
            EditInfoFragment fragment = findEditInfoFragment();
            if (fragment != null) {
                fragment.refreshInfo();
            }
        }
    }

    private EditInfoFragment findEditInfoFragment() {
        return (EditInfoFragment) fragmentManager.findFragmentByTag("FRAG_EDIT_INFO");
    }

    private void finishRefresh() {
        // Posted to the UI thread because callers include the executor thread.
        activity.runOnUiThread(this::finishRefreshing);
    }

    private void finishRefreshing() {
        srl.finishRefresh();
    }

    private void setNameMaxWidth() {
        tvUserLogo2.setMaxWidth(tvUserLogoMaxWidth);
    }

    private void setNameMaxWidthVip() {
        tvUserLogo2.setMaxWidth(tvUserLogoMaxWidthVip);
    }

    /**
     * synchronized guards the read-modify-write of the badge text. Examples: 5 becomes 4; 1
     * becomes 0 and clears the badge; empty text clears; non-numeric text is logged, count stays 0
     * and the badge clears.
     */
    private synchronized void decreaseMessageCount() {
        PersonalButtonMessage messageBtn = (PersonalButtonMessage) buttonMap.get(1);
        if (messageBtn == null) {
            //没有消息功能直接返回
            return;
        }

        int count = 0;
        String badgeText = messageBtn.getCount();
        if (TextUtils.isEmpty(badgeText)) {
            clearMessageCount();
            return;
        } else {
            try {
                count = Integer.parseInt(badgeText);
            } catch (NumberFormatException e) {
                ErrorLogger.log(e);
            }
        }

        if (count == 0) {
            clearMessageCount();
        } else {
            int newCount = count - 1;
            if (newCount == 0) {
                clearMessageCount();
            } else {
                setMessageCount(newCount);
            }
        }

    }

    public void onMessageCountChanged(int count) {
        // Zero clears the badge; any other count is shown as is.
        if (count == 0) {
            clearMessageCount();
        } else {
            setMessageCount(count);
        }
    }

    private void setMessageCount(int count) {
        PersonalButtonMessage messageBtn = (PersonalButtonMessage) buttonMap.get(1);

        if (messageBtn != null) {
            messageBtn.showBadge();
            messageBtn.setCount(String.valueOf(count));
        }

        // The host is told the count even when no message button exists.
        callback.updateMessageCount(count);
    }

    private void clearMessageCount() {
        PersonalButtonMessage messageBtn = (PersonalButtonMessage) buttonMap.get(1);

        if (messageBtn != null) {
            messageBtn.hideBadge();
            messageBtn.setCount("0");
        }

        callback.updateMessageCount(0);
    }

    private void resetPurchaseState() {
        // Skipped when the purchase panel is already open; showTips false distinguishes this menu
        // path from showPurchasePanel.
        if (currentTab == 0) {
            return;
        }

        showPurchaseFragment(false);
        currentTab = 0;
    }

    private void handleUserCancelBack(){
        // For the cancel panel (tab 19), a step other than 0 is handled inside: step 2 finishes
        // the cancel, any other nonzero step reloads the page. Step 0, or any other tab, takes the
        // plain single pop. The panel is looked up by tag and expected present while the tab is
        // 19.
        if(currentTab == 19){
            UserCancelFragment fragment = (UserCancelFragment) fragmentManager.findFragmentByTag("FRAG_USER_CANCEL");
            int step = fragment.getStep();
            if(step != 0){
                if(step == 2){
                    fragment.finishCancel();
                }else{
                    reloadPersonalView();
                }
                return;
            }
        }
        resetFragmentState();
    }

    private void resetFragmentState() {

        // popBackStack is asynchronous, unlike popBackStackImmediate in popAllFragments; the tab
        // is updated without waiting for it.
        fragmentManager.popBackStack();

        // Agreements and about us sit over settings, so backing out of them leaves settings open
        // (tab 2); any other panel returns to none.
        if (currentTab == 4 || currentTab == 5) {
            currentTab = 2;
        } else {
            currentTab = Integer.MIN_VALUE;
        }
    }

    private void reloadPersonalView() {
        // The stack is cleared first so currentTab resets before the views and badge refresh.
        popAllFragments();
        showHostBottomBar();
        refreshAllViews();
        refreshMessage();
    }
    /*-----------------------------------其他方法END-----------------------------------*/

    /*-----------------------------------子类 START-----------------------------------*/
    //Listener
    public interface PersonalCallback {
        void updateMessageCount(int count);
        void refreshBadge();
        void clearCacheDone();
        /**
         * Called with this fragment in onActivityCreated and with null in onDetach.
         */
        void setListener(HostListener pendingListener);

        void onScanClick();

        void onMicroLibExit();

        void openCancelConfirm();

        void openPurchasePage();

        void clearUserState();

        /**
         * Values 1 and 2 select the cancel and purchase-page paths in handlePurchaseClick and the
         * labels in updatePurchaseButton.
         */
        int getUserStatus();

        void checkPendingRefresh();

        /**
         * Passed to every panel opened through FragmentTransactions.
         */
        int getPageId();
    }


    class ClearCacheListener extends DialogCallback {

        @Override
        public void onDialogButtonClick(String tag, View v) {

            // Only the clear-cache dialog's tag triggers clearing: the shown size is zeroed, the
            // shelf saver is cleared, then the host and bus subscribers are told.
            if (tag.equals("FRAG_CLEAR_CACHE")) {

                updateCacheSize(0);

                BookShelfSaver.clearAll();

                callback.clearCacheDone();

                EventBus.getDefault().post(new ClearCacheDoneEvent());
            }
        }
    }

    class PersonalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Broadcasts without an action are ignored.
            if (action == null) return;

            switch (action) {
                case UserInfoApi.ACTION_SUCCESS:
                    // A successful user-info load stops the spinner, redraws everything and tells
                    // VIP views to refresh.
                    finishRefresh();
                    refreshAllViews();
                    EventBus.getDefault().post(new VipRefreshEvent());
                    break;
                case UserInfoApi.ACTION_FAIL:
                    finishRefresh();
                    break;
                case "personal_message_personal_success":
                // A message success and a count change both refresh the badge.
                case ItemHelper.ACTION_MESSAGE_COUNT:
                    requestBadgeRefresh();
                    break;
                // A failed message load changes nothing.
                case "personal_message_personal_fail":
                    break;
                case "global_login_notify":
                    refreshOnLogin();
                    break;
                case "been_kick":
                    // The reload runs at once; the dialog follows 500 ms later through the
                    // handler, so onDestroy can drop it.
                    onKickedOut();
                    handler.postDelayed(this::showKickOut, 500);
                    break;
                case "decrease_msg_count":
                    decreaseMessageCount();
                    break;
                case "personal_switch_to_purchase":
                    switchToPurchase();
                    break;
            }
        }

        /**
         * Closes the host's pages before showing the dialog.
         */
        private void showKickOut() {
            activity.closeAllPages();
            activity.showKickOutDialog();
        }
    }
    /*-----------------------------------子类END-----------------------------------*/

    public void updatePurchaseButton() {
        PersonalButton purchaseButton = buttonMap.get(2);

        // A missing or hidden purchase button is left alone.
        if (purchaseButton != null && purchaseButton.getVisibility() == View.VISIBLE) {
            if (hasMicroLib) {
                if (callback.getUserStatus() == 2) {
                    purchaseButton.setText(R.string.sts_12058);
                    return;
                }
                if (callback.getUserStatus() == 1) {
                    purchaseButton.setText(R.string.sts_12013);
                    return;
                }
            }
            purchaseButton.setText(R.string.sts_15044);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserCancelSuccess(UserCancelSuccessEvent event) {
        // The cancelled account is signed out.
        callback.clearUserState();
        // false: the page is not reloaded here, only permissions are rechecked.
        handleAccountChange(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingUserCancelClick(UserCancelEvent event) {
        showUserCancelFragment();
        // Tab 19 lets handleUserCancelBack route back presses to the cancel steps.
        currentTab = 19;
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView, so the bus never holds a fragment whose views are
        // unbound.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        // The listener is cleared through callback before callback itself is nulled, so this order
        // must stay.
        callback.setListener(null);
        callback = null;
        super.onDetach();
    }

    /**
     * Cancels network requests tagged with this instance's fragmentTag, drops pending posts (badge
     * retries, the delayed user-info refresh, the kick-out dialog), and unregisters the receiver
     * added in registerReceiver.
     */
    @Override
    public void onDestroy() {
        BaseApplication.instance.cancelRequests(fragmentTag);
        handler.removeCallbacksAndMessages(null);
        BookShelfCache.unregisterReceiver(personalReceiver);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(GetMessageEvent event) {
        int requestCode = event.code;
        // Only events with the page-view request code 83 are handled.
        if (requestCode == 83) {
            if (event.success) {
                StatisticsLog.handleMessage(event.response, requestCode, event.tag, event.params, event.extras);
            } else {
                activity.showNetworkError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInfoChangeEvent(BabyInfoChangeEvent evt) {
        // On success the page and host redraw and a toast confirms; on failure only a toast shows.
        if (evt.success) {
            refreshAllViews();
            activity.onBabyInfoChanged();
            activity.showToast(R.string.sts_15001);
        } else {
            activity.showToast(R.string.sts_15002);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBabyInfo(GetBabyInfoEvent evt) {
        // Each baby-info load redraws, so the baby buttons follow the stored info.
        refreshAllViews();
    }
}
