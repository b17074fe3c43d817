package com.bravano.vvportal.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.bookshelf.BookShelfFragment;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.QrEntity;
import com.bravano.vvportal.listener.HostListener;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.recyclerview.adapter.BookListAdapter2;
import com.bravano.vvportal.util.PermissionRequester;
import com.bravano.vvportal.util.QrCodeHelper;

import java.io.Serializable;
import java.util.List;

import cn.touchv.app.R;
import standin.scan.ScanActivity;
import standin.signin.SignInActivity;

/**
 * The start: a bottom bar of three tabs (home, bookshelf, me), each showing its own container.
 */
public class MainActivity extends HostActivity implements PersonalFragment.PersonalCallback {
    /**
     * Parallel to CONTAINER_IDS: tab i shows container i, and indices 0, 1 and 2 are home,
     * bookshelf and me.
     */
    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_bookshelf, R.id.tv_tab_me};
    private static final int[] CONTAINER_IDS = {R.id.fl_home, R.id.fl_bookshelf, R.id.fl_me};

    /** The location of the home page's channels. */
    public static final int HOME_LOCATION = 1;

    /** Started from a push notification: show the message panel once the personal centre is there. */
    public static final String START_FROM_NOTIFICATION = "START_FROM_NOTIFICATION";
    private static final int REQUEST_SCAN = 1;

    /**
     * -1 so that the first selectTab(0) is not skipped as a reselection.
     */
    private int currentTab = -1;
    private boolean showMessagesWhenReady;
    private PersonalFragment personalFragment;
    /** The personal centre, told what the host opens for it. */
    private HostListener hostListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(tab));
        }
        // Selecting before the fragments exist is fine: showPage waits for hostListener.
        selectTab(0);
        showHome();
        // One receiver serves both actions and tells them apart by action.
        BookShelfCache.registerReceiver(qrResult, new IntentFilter("qr_worker_success"));
        BookShelfCache.registerReceiver(qrResult, new IntentFilter("qr_worker_fail"));
        // Covers a cold start from a notification; onNewIntent covers a running screen.
        openFromNotification(getIntent());
        // The fragments are added only on the first create. After a restore the fragment manager
        // brings them back, so only the reference is looked up.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_bookshelf, new BookShelfFragment()).commit();
            showPersonalCentre();
        } else {
            // The tag must match the one used in showPersonalCentre.
            personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("personal");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFromNotification(intent);
    }

    @Override
    protected void onDestroy() {
        BookShelfCache.unregisterReceiver(qrResult);
        super.onDestroy();
    }

    private void openFromNotification(Intent intent) {
        if (intent.getBooleanExtra(START_FROM_NOTIFICATION, false)) {
            // The flag is kept until the personal centre is shown with a listener set.
            showMessagesWhenReady = true;
            selectTab(2);
        }
    }

    /** A scanned code that the worker resolved opens its book; one it refused says so. */
    private final BroadcastReceiver qrResult = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable data = intent.getSerializableExtra("QR_DATA");
            // Anything other than a success carrying a BookItem counts as refused.
            if ("qr_worker_success".equals(intent.getAction()) && data instanceof BookItem) {
                openBook((BookItem) data);
            } else {
                showToast(R.string.qr_refused);
            }
        }
    };

    /** The Me tab: the personal centre, once the menu of its buttons is read. */
    private void showPersonalCentre() {
        BaseApplication.instance.executor.execute(() -> {
            // The menu is read before the fragment is created, since the personal centre shows its
            // buttons.
            BaseApplication.instance.config.loadMenuItems(DbManager.getInstance().openDatabase());
            DbManager.getInstance().closeDatabase();
            runOnUiThread(() -> {
                // The screen may be finishing by the time the menu is read.
                if (!isFinishing()) {
                    personalFragment = PersonalFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_me, personalFragment, "personal")
                            .commit();
                }
            });
        });
    }

    /** The home tab: the stored home channels, one row each. */
    private void showHome() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        BookListAdapter2 adapter = new BookListAdapter2(this, 3, this, new SparseIntArray(), null, this, this, this,
                this, this);
        list.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.fl_home)).addView(list);
        BaseApplication.instance.executor.execute(() -> {
            DatabaseSession session = DatabaseManager.getInstance().openSession();
            List<ChannelModule> channels = ContentRepository.getInstance().loadChannels(
                    DbManager.getInstance().openDatabase(), session, HOME_LOCATION,
                    BaseApplication.instance.config.appId, BaseApplication.instance.config.companyId, false);
            DbManager.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeSession();
            runOnUiThread(() -> adapter.replaceBooks(channels, false));
        });
    }

    public void selectTab(int tab) {
        // Reselecting the current tab does nothing.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        for (int i = 0; i < TAB_IDS.length; i++) {
            boolean selected = i == tab;
            findViewById(CONTAINER_IDS[i]).setVisibility(selected ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
                    selected ? R.color.tab_text_selected : R.color.tab_text, null));
        }
        showPage();
    }

    /** Tells the personal centre that it is shown, when it is. */
    private void showPage() {
        // Needs both tab 2 and a listener, so whichever of selectTab and setListener comes last
        // triggers it.
        if (currentTab == 2 && hostListener != null) {
            hostListener.onPageShow();
            if (showMessagesWhenReady) {
                // Cleared first, so the message panel opens only once per notification.
                showMessagesWhenReady = false;
                hostListener.showMessagePanel();
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void hideBottomBar() {
        findViewById(R.id.ll_bottom_bar).setVisibility(View.GONE);
    }

    public void showBottomBar() {
        findViewById(R.id.ll_bottom_bar).setVisibility(View.VISIBLE);
    }

    /** On the Me tab a back press first closes its panels. */
    @Override
    public void onBackPressed() {
        // Only a false from handleBack keeps the press from reaching the screen.
        if (currentTab != 2 || personalFragment == null || personalFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    /** Shows the unread message count on the Me tab. */
    @Override
    public void updateMessageCount(int count) {
        ((TextView) findViewById(R.id.tv_tab_me)).setText(count > 0
                ? getString(R.string.tab_me_count, count) : getString(R.string.tab_me));
    }

    /** Counts the member's unread messages and hands the count to the personal centre. */
    @Override
    public void refreshBadge() {
        // Read on the UI thread before the task starts.
        int memberId = BaseApplication.instance.getMemberId();
        BaseApplication.instance.executor.execute(() -> {
            int count = ContentRepository.getInstance().countUnreadMessages(DbManager.getInstance().openDatabase(),
                    memberId);
            DbManager.getInstance().closeDatabase();
            runOnUiThread(() -> personalFragment.onMessageCountChanged(count));
        });
    }

    @Override
    public void clearCacheDone() {
        showToast(R.string.cache_cleared);
    }

    @Override
    public void setListener(HostListener pendingListener) {
        hostListener = pendingListener;
        // The listener may arrive after the Me tab was selected, so a pending message panel is
        // shown from here.
        showPage();
    }

    /** Scans a code with the camera, once the member allows it. */
    @Override
    public void onScanClick() {
        // The explanation dialog either goes on with the request or cancels it through the given
        // executor.
        PermissionRequester.requestCamera(this, (context, permissions, executor) -> new AlertDialog.Builder(this)
                        .setMessage(R.string.camera_needed)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> executor.execute())
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> executor.cancel()).show(),
                granted -> startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_SCAN),
                denied -> showToast(R.string.camera_needed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns nothing to parse.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            onScanned(data.getStringExtra(ScanActivity.EXTRA_TEXT));
        }
    }

    /** A scanned code of this app is parsed (storing its promotions) and resolved by the QR worker. */
    void onScanned(String text) {
        // Codes that are not this app's are refused before any work is queued.
        if (!QrCodeHelper.isQrCodeUrl(text)) {
            showToast(R.string.not_a_qr_code);
            return;
        }
        BaseApplication.instance.executor.execute(() -> {
            // Parsing runs on a worker. The outcome arrives later as one of the qr_worker
            // broadcasts handled by qrResult.
            QrEntity entity = QrCodeHelper.parseQrContent(text, 0, false);
            if (entity == null) {
                runOnUiThread(() -> showToast(R.string.not_a_qr_code));
            } else {
                QrCodeHelper.processQrCodeAsync(entity, false, false);
            }
        });
    }

    /** There is no micro library to leave: back to the home tab. */
    @Override
    public void onMicroLibExit() {
        selectTab(0);
    }

    @Override
    public void openCancelConfirm() {
        showToast(R.string.not_purchased);
    }

    @Override
    public void openPurchasePage() {
        showToast(R.string.not_purchased);
    }

    /** Signs the member out. */
    @Override
    public void clearUserState() {
        BaseApplication.instance.setMember(null);
        // Tells the listeners that the sign-in state changed.
        BookShelfCache.sendBroadcast(new Intent(SignInActivity.ACTION_LOGIN));
    }

    /** The member has bought nothing: status 0 (1 would be a purchase to cancel, 2 one to finish). */
    @Override
    public int getUserStatus() {
        return 0;
    }

    /** Nothing waits to be refreshed. */
    @Override
    public void checkPendingRefresh() {
    }

    @Override
    public int getPageId() {
        return currentTab;
    }
}
