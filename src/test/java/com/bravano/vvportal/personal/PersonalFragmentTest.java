/*
 * Runs Robolectric tests of the Me tab's PersonalFragment inside MainActivity, against an
 * AppServer started on a temporary folder. Each test starts the server on the folder root and
 * resets MeTab clicks, and the server is stopped after the test. Member profiles are served by
 * writing user/<id>.json under that folder, so a test writes them before it signs in and refreshes
 * the header. The fragment is driven by taps, pull-to-refresh, broadcasts sent through
 * BookShelfCache, direct calls and back presses. The checks look at header and tab texts, button
 * tags, the badge, panels found by fragment tag, started intents, toasts and alert dialogs.
 */
package com.bravano.vvportal.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.content.MenuDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.MessageItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.touchv.aBEhoH1.R;
import standin.server.AppServer;
import standin.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    /**
     * A fresh folder for each test; it is the server's root, so files written here are what the
     * app fetches.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    /**
     * Set by openMe. The text, refresh and openSettings helpers all read it, so each test calls
     * openMe before using them.
     */
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(folder.getRoot());
        MeTab.resetClicks();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Writes the profile as user/<id>.json in UTF-8, replacing any earlier file for that id. The
     * account-cancel test checks that this file is deleted.
     */
    private void serveUser(int id, String json) throws Exception {
        File users = new File(folder.getRoot(), "user");
        users.mkdirs();
        Files.write(new File(users, id + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void signIn(int id) {
        MeTab.signIn(id);
    }

    /**
     * Keeps the opened activity in main for the other helpers, then returns the Me tab's fragment.
     */
    private PersonalFragment openMe() throws Exception {
        main = MeTab.open();
        return MeTab.personal(main);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Pulls to refresh, once the previous refresh has gone. */
    private void refresh() throws Exception {
        SmartRefreshLayout srl = main.findViewById(R.id.srl);
        // autoRefresh(0) is retried while it returns false. Each failed try advances the main
        // looper by 500 ms, for at most 20 tries (10 s). The final idle of 1 s lets the started
        // refresh run.
        for (int i = 0; i < 20 && !srl.autoRefresh(0); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Returns the first row in the panel's ll_panel_rows whose text starts with the resource
     * string. A prefix match lets rows that end in an appended value, such as the cache size,
     * still be found. Every child is cast to TextView, and the method throws an AssertionError
     * when no row matches.
     */
    private static TextView row(View panel, int textRes) {
        LinearLayout rows = panel.findViewById(cn.touchv.app.R.id.ll_panel_rows);
        String wanted = panel.getContext().getString(textRes);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().startsWith(wanted)) {
                return row;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    private View openSettings() {
        main.findViewById(R.id.btn_setting).performClick();
        // Idles the main looper so the panel's fragment transaction runs before its view is looked
        // up by tag.
        ShadowLooper.idleMainLooper();

        return main.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING").getView();
    }

    @Test
    public void headerShowsTheServedMemberWithTrialAndVipLabels() throws Exception {
        // Member 8 is user type 1 with a VIP expiry one day (86400000 ms) ahead, member 9 is user
        // type 2, and member 10 is user type 1 with no expiry.
        serveUser(8, "{\"id\":8,\"userType\":1,\"nickname\":\"Ann\",\"vipExpireTime\":" + (System.currentTimeMillis() + 86400000L) + "}");
        serveUser(9, "{\"id\":9,\"userType\":2,\"nickname\":\"Guest\"}");
        serveUser(10, "{\"id\":10,\"userType\":1,\"nickname\":\"Bob\"}");
        signIn(8);
        openMe();
        refresh();
        assertTrue(TestServer.await(() -> text(R.id.tv_user_logo_2).equals("Ann")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_user_logo_vip).getVisibility());

        for (int id : new int[]{9, 10}) {
            signIn(id);
            refresh();
            // For the type 2 member the header shows the string sts_12013 instead of the served
            // nickname "Guest". Neither member 9 nor member 10 has a future expiry, so the VIP
            // label is gone for both.
            String name = id == 9 ? main.getString(R.string.sts_12013) : "Bob";
            assertTrue(TestServer.await(() -> text(R.id.tv_user_logo_2).equals(name)));
            assertEquals(View.GONE, main.findViewById(R.id.tv_user_logo_vip).getVisibility());
        }
    }

    @Test
    public void theStoredMenuGivesTheButtons() throws Exception {
        MenuDao.getInstance().saveMenus(DbManager.getInstance().openDatabase(), Arrays.asList(
                new AppInfoRespBean.MenuItem(16, "Bookcase", 0, ""), new AppInfoRespBean.MenuItem(99, "Unknown", 0, ""),
                new AppInfoRespBean.MenuItem(1, "Messages", 0, "")));
        DbManager.getInstance().closeDatabase();
        openMe();

        // Each button's tag is its menu id. The stored order 16, 1 is kept in the asserted list.
        ViewGroup buttons = main.findViewById(R.id.group_btn);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            tags.add(buttons.getChildAt(i).getTag());
        }
        // The unknown id is left out; the baby buttons follow, as the baby features are on.
        assertEquals(Arrays.asList(16, 1, -1, -2), tags);
    }

    @Test
    public void messageBadgeIsSetDecrementedAndCleared() throws Exception {
        signIn(8);
        ArrayList<MessageItem> messages = new ArrayList<>();
        // Three messages with status 1 for member 8, so the badge of button 1 should read "3".
        for (int id = 1; id <= 3; id++) {
            messages.add(new MessageItem(id, "", "Message " + id, id, 0, "", "", null, 1, 8, 0, null));
        }
        ContentRepository.getInstance().saveMessages(DbManager.getInstance().openDatabase(), messages, 8);
        DbManager.getInstance().closeDatabase();
        PersonalFragment me = openMe();
        TextView badge = main.findViewById(R.id.group_btn).findViewWithTag(1).findViewById(R.id.tv_personal_btn_badge);

        assertTrue(TestServer.await(() -> badge.getText().toString().equals("3")));
        // The "decrease_msg_count" broadcast lowers the count by one, from 3 to 2, on both the
        // button badge and the tab label. A count of 0 then hides the badge and leaves the label
        // as plain "Me".
        BookShelfCache.sendBroadcast(new Intent("decrease_msg_count"));
        ShadowLooper.idleMainLooper();
        assertEquals("2", badge.getText().toString());
        assertEquals("Me (2)", text(cn.touchv.app.R.id.tv_tab_me));
        me.onMessageCountChanged(0);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("Me", text(cn.touchv.app.R.id.tv_tab_me));
    }

    @Test
    public void aTapOpensItsPanelAndBackClosesIt() throws Exception {
        openMe();
        openSettings();

        // The back press must remove the settings panel and show the bottom bar again.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING"));
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING"));
        assertEquals(View.VISIBLE, main.findViewById(cn.touchv.app.R.id.ll_bottom_bar).getVisibility());
    }

    @Test
    public void clearingTheCacheDropsTheDownloads() throws Exception {
        // Inserts one download row. Confirming the clear-cache dialog must show the cache_cleared
        // toast and empty the table.
        DbManager.getInstance().openDatabase().execSQL("INSERT INTO download_record(item_id, item_kind, status) VALUES (3, 1, 2)");
        DbManager.getInstance().closeDatabase();
        openMe();
        row(openSettings(), cn.touchv.app.R.string.panel_clear_cache).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(main.getString(cn.touchv.app.R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.await(() -> {
            // Each poll opens and closes the database, so the check sees rows removed after the
            // toast has shown.
            Cursor c = DbManager.getInstance().openDatabase().rawQuery("SELECT * FROM download_record", null);
            int rows = c.getCount();
            c.close();
            DbManager.getInstance().closeDatabase();
            return rows == 0;
        }));
    }

    @Test
    public void logoutSignsTheMemberOutAndTheHeaderAndBadgeShowIt() throws Exception {
        serveUser(8, "{\"id\":8,\"userType\":1,\"nickname\":\"Ann\"}");
        signIn(8);
        ContentRepository.getInstance().saveMessages(DbManager.getInstance().openDatabase(), new ArrayList<>(
                Arrays.asList(new MessageItem(1, "", "Message 1", 1, 0, "", "", null, 1, 8, 0, null))), 8);
        DbManager.getInstance().closeDatabase();
        openMe();
        refresh();
        assertTrue(TestServer.await(() -> text(R.id.tv_user_logo_2).equals("Ann") && text(cn.touchv.app.R.id.tv_tab_me).equals("Me (1)")));

        row(openSettings(), cn.touchv.app.R.string.panel_logout).performClick();

        // The member is checked right after the click, with no looper idle, so it is already null
        // when the click returns. The header and tab label are awaited.
        assertNull(BaseApplication.instance.getMember());
        assertTrue(TestServer.await(() -> text(R.id.tv_user_logo_2).equals(main.getString(cn.touchv.app.R.string.sign_in))
                && text(cn.touchv.app.R.id.tv_tab_me).equals("Me")));
        assertEquals(View.GONE, main.findViewById(R.id.btn_vip).getVisibility());
    }

    @Test
    public void signedOutTheHeaderOpensTheSignInAndAPullToRefreshEnds() throws Exception {
        openMe();

        // Signed out, a tap on the avatar starts SignInActivity, and a pull-to-refresh must end in
        // RefreshState.None instead of staying in progress.
        main.findViewById(R.id.iv_user_logo_2).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        refresh();
        assertEquals(RefreshState.None, ((SmartRefreshLayout) main.findViewById(R.id.srl)).getState());
    }

    @Test
    public void offlineTheAgreementShowsAnErrorAndSettingsStillOpenAfterBack() throws Exception {
        openMe();
        // With no active network, tapping the agreement row must show the network_error toast
        // instead of opening a page.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(openSettings(), cn.touchv.app.R.string.panel_agreement).performClick();
        assertEquals(main.getString(cn.touchv.app.R.string.network_error), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        MeTab.resetClicks();

        // Checks that a settings panel opens again after the back press.
        assertNotNull(openSettings());
    }

    @Test
    public void settingsShowTheDownloadedBooksSize() throws Exception {
        File books = new File(BaseApplication.instance.getFilesDir(), "books/3");
        books.mkdirs();
        // 1024 * 1024 zero bytes under files/books/3. The clear-cache row is expected to end with
        // "1.00M".
        Files.write(new File(books, "1.png").toPath(), new byte[1024 * 1024]);
        openMe();
        View settings = openSettings();

        assertTrue(TestServer.await(() -> row(settings, cn.touchv.app.R.string.panel_clear_cache).getText().toString().endsWith("1.00M")));
    }

    @Test
    public void feedbackOpensTheFeedbackPageOfTheSetting() throws Exception {
        signIn(8);
        MeTab.storeMenu(14);
        openMe();

        ((ViewGroup) main.findViewById(R.id.group_btn)).findViewWithTag(14).performClick();

        // The feedback URL must be a network URL whose end carries the signed-in member's id as
        // user_id=8.
        String url = shadowOf(main).getNextStartedActivity().getStringExtra(PureWebActivity.EXTRA_URL);
        assertTrue(url, android.webkit.URLUtil.isNetworkUrl(url) && url.endsWith("/YOUR_APP_ID?user_id=8"));
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongNameEndsBeforeTheVipButtonOnANarrowScreen() throws Exception {
        // On a 320dp-wide screen with native graphics, the header's right edge must not pass the
        // VIP button's left edge, even with this long name.
        serveUser(8, "{\"id\":8,\"userType\":1,\"nickname\":\"Annabelle Wilhelmina Fitzgerald-Smith\"}");
        signIn(8);
        openMe();
        refresh();
        assertTrue(TestServer.await(() -> text(R.id.tv_user_logo_2).startsWith("Annabelle")));
        ShadowLooper.idleMainLooper();

        assertTrue(main.findViewById(R.id.tv_user_logo_2).getRight() <= main.findViewById(R.id.btn_vip).getLeft());
    }

    @Test
    public void aPanelTheHostOpensOverTwoStackedPanelsStaysOpen() throws Exception {
        signIn(8);
        PersonalFragment me = openMe();
        // Stacks the user-cancel panel over settings. Opening the message panel from the host must
        // then leave settings removed and the message panel present.
        row(openSettings(), cn.touchv.app.R.string.panel_user_cancel).performClick();
        ShadowLooper.idleMainLooper();

        me.showMessagePanel();
        ShadowLooper.idleMainLooper();

        assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_MESSAGE"));
    }

    @Test
    public void aKickClosesThePanelsAndShowsTheKickOutDialog() throws Exception {
        signIn(8);
        openMe();
        openSettings();

        // The "been_kick" broadcast must close the open panel and show an alert dialog within one
        // second of looper time.
        BookShelfCache.sendBroadcast(new Intent("been_kick"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void signInStandInSignsTheServedMemberIn() throws Exception {
        serveUser(12, "{\"id\":12,\"userType\":1,\"nickname\":\"Cat\"}");
        openMe();
        main.openLoginPage();
        // The sign-in activity is built from the intent that openLoginPage started. The content
        // view's first child holds the form: an EditText for the member id, then the submit
        // Button.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);

        ((EditText) form.getChildAt(0)).setText("12");
        ((Button) form.getChildAt(1)).performClick();

        assertTrue(TestServer.await(() -> signIn.isFinishing()));
        // The member is filled from the served user/12.json, so its nickname is "Cat", and the
        // header follows it.
        assertEquals("Cat", BaseApplication.instance.getMember().nickname);
        assertTrue(TestServer.await(() -> text(R.id.tv_user_logo_2).equals("Cat")));
    }

    @Test
    public void thePurchasesPanelShowsTheUnpaidStateAndTheTipsWhenAskedFor() throws Exception {
        signIn(8);
        MeTab.storeMenu(2);
        openMe();

        // With menu item 2 stored, the purchases panel lists only not_purchased. After the back
        // press, the "personal_switch_to_purchase" broadcast must bring up a panel that shows
        // purchase_tips.
        assertEquals(Collections.singletonList(main.getString(cn.touchv.app.R.string.not_purchased)), MeTab.tapButton(main, 2, 1));
        main.onBackPressed();
        BookShelfCache.sendBroadcast(new Intent("personal_switch_to_purchase"));
        ShadowLooper.idleMainLooper();
        assertTrue(TestServer.await(() -> MeTab.rows(main).contains(main.getString(cn.touchv.app.R.string.purchase_tips))));
    }

    @Test
    public void anActivationCodeIsSentAndTheRefusalShows() throws Exception {
        signIn(8);
        MeTab.storeMenu(4);
        openMe();
        MeTab.tapButton(main, 4, 3);
        // In the activation panel, the first child of ll_panel_rows is the code field and the
        // second is the send control.
        LinearLayout rows = main.getSupportFragmentManager().findFragmentByTag("FRAG_ACTIVATE").getView()
                .findViewById(cn.touchv.app.R.id.ll_panel_rows);

        ((EditText) rows.getChildAt(0)).setText("ABC-123");
        rows.getChildAt(1).performClick();

        // The served answer to the code must make the panel list activate_refused.
        assertTrue(TestServer.await(() -> MeTab.rows(main).contains(main.getString(cn.touchv.app.R.string.activate_refused))));
    }

    @Test
    public void cancellingTheAccountRemovesItThenBackSignsTheMemberOut() throws Exception {
        serveUser(8, "{\"id\":8,\"userType\":1,\"nickname\":\"Ann\"}");
        signIn(8);
        openMe();
        row(openSettings(), cn.touchv.app.R.string.panel_user_cancel).performClick();
        ShadowLooper.idleMainLooper();
        UserCancelFragment cancel = (UserCancelFragment) main.getSupportFragmentManager().findFragmentByTag("FRAG_USER_CANCEL");

        row(cancel.getView(), cn.touchv.app.R.string.panel_user_cancel).performClick();
        // The step is 1 straight after the click and becomes 2 once the server has handled the
        // request, which also removes user/8.json. Only the following back press signs the member
        // out and closes the panel.
        assertEquals(1, cancel.getStep());
        assertTrue(TestServer.await(() -> cancel.getStep() == 2));
        assertTrue(!new File(folder.getRoot(), "user/8.json").exists());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertNull(BaseApplication.instance.getMember());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FRAG_USER_CANCEL"));
    }
}
