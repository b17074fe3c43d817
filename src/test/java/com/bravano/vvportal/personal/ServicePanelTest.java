/*
 * Runs Robolectric tests of the services panel, which the Me tab's button 6 opens as FRAG_SERVICE,
 * checked against services stored for member 8. setUp starts an AppServer on a temporary folder,
 * resets MeTab clicks and signs member 8 in, and the server is stopped after each test. Services
 * are written through ContentRepository before openServices starts MainActivity, because the panel
 * lists what is stored. The panel's list is a RecyclerView whose first row holds the tab switch.
 * The item rows after it come from the tab that is selected.
 */
package com.bravano.vvportal.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.ServiceItem;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import cn.touchv.aBEhoH1.R;
import standin.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServicePanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(folder.getRoot());
        MeTab.resetClicks();
        MeTab.signIn(8);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Every service belongs to member 8, its content is the title plus " text", and its last
     * argument is 1. In these tests, readType -1 services appear under the first tab and readType
     * 1 services under the second.
     */
    private static ServiceItem service(int id, String title, long date, String url, int readType) {
        return new ServiceItem(id, 8, title, date, title + " text", url, readType, 1);
    }

    /** Opens the Me tab, taps its services button and returns the panel's list once it has rows. */
    private RecyclerView openServices(int rows) throws Exception {
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(cn.touchv.app.R.id.tv_tab_me).performClick();
        // Button 6 only appears once the Me tab has built group_btn, so both lookups are awaited
        // before the tap.
        assertTrue(TestServer.await(() -> main.findViewById(R.id.group_btn) != null
                && main.findViewById(R.id.group_btn).findViewWithTag(6) != null));
        main.findViewById(R.id.group_btn).findViewWithTag(6).performClick();
        ShadowLooper.idleMainLooper();
        View panel = main.getSupportFragmentManager().findFragmentByTag("FRAG_SERVICE").getView();
        RecyclerView list = (RecyclerView) ((ViewGroup) panel.findViewById(cn.touchv.app.R.id.ll_panel_rows)).getChildAt(0);
        // With no item animator, rows that are being replaced are not kept as extra children, so
        // getChildCount matches the rows shown.
        list.setItemAnimator(null);
        // Waits for the exact number of child rows, counting the tab row, and for the first row to
        // be visible.
        assertTrue(TestServer.await(() -> list.getChildCount() == rows
                && list.getChildAt(0).getVisibility() == View.VISIBLE));
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_service_title)).getText().toString();
    }

    private void store(ServiceItem... services) {
        ContentRepository.getInstance().saveServices(DbManager.getInstance().openDatabase(),
                new ArrayList<>(Arrays.asList(services)), 8);
        DbManager.getInstance().closeDatabase();
    }

    @Test
    public void storedServicesShowNewestFirstAndATapOpensTheUrl() throws Exception {
        // Upgrade (2000) and Renewal (1000) have readType -1, so the first tab shows the tab row,
        // then Upgrade, then Renewal: newest first, three rows. Bonus, with readType 1, is not
        // listed.
        store(service(1, "Renewal", 1000L, "", -1), service(2, "Upgrade", 2000L, "http://x/2", -1),
                service(3, "Bonus", 3000L, "", 1));
        RecyclerView list = openServices(3);

        assertTrue(list.getChildAt(0).findViewById(R.id.tv_service_tab_first).isSelected());
        assertEquals("Upgrade", title(list, 1));
        assertEquals("Upgrade text", ((TextView) list.getChildAt(1).findViewById(R.id.tv_service_content)).getText().toString());
        assertEquals("Renewal", title(list, 2));
        // Tapping the Upgrade row starts PureWebActivity with that service's URL as EXTRA_URL.
        list.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(PureWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://x/2", web.getStringExtra(PureWebActivity.EXTRA_URL));
    }

    @Test
    public void theSwitchShowsTheOtherList() throws Exception {
        // Only Renewal is under the first tab, so two rows. Switching to the second tab keeps two
        // rows and shows Bonus at row 1.
        store(service(1, "Renewal", 1000L, "", -1), service(3, "Bonus", 3000L, "", 1));
        RecyclerView list = openServices(2);

        list.getChildAt(0).findViewById(R.id.tv_service_tab_second).performClick();

        assertTrue(TestServer.await(() -> list.getChildCount() == 2 && title(list, 1).equals("Bonus")));
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_service_tab_second).isSelected());
    }

    @Test
    public void withNothingStoredTheNoPurchaseRowShows() throws Exception {
        // With no services stored, the list has a single row, a TextView showing
        // service_no_purchase.
        RecyclerView list = openServices(1);

        assertEquals(main.getString(R.string.service_no_purchase), ((TextView) list.getChildAt(0)).getText().toString());
    }
}
