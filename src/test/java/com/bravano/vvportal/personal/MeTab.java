package com.bravano.vvportal.personal;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.TestServer;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.database.content.MenuDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.member.MemberInfo;
import com.bravano.vvportal.util.ClickThrottle;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import cn.touchv.aBEhoH1.R;

/**
 * The Me tab as a member uses it, for the tests: sign in, store the menu, open the tab, tap a
 * button and read the panel it opens.
 */
public class MeTab {

    /**
     * The click throttles keep the last click in statics, from the previous test's clock, and
     * ButterKnife re-enables clicks from a runnable that the previous test's end dropped.
     */
    public static void resetClicks() throws Exception {
        // Both fields are private statics reached by reflection. Renaming either one makes this
        // fail with NoSuchFieldException.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // A last click at 0 keeps the first click of the new test from being taken as a repeat.
        lastClick.set(null, 0L);
    }

    public static MemberInfo signIn(int id) {
        MemberInfo member = new MemberInfo();
        // Only the id is set; every other member field keeps its default.
        member.id = id;
        BaseApplication.instance.setMember(member);
        return member;
    }

    /** Stores the menu of the personal centre's buttons. */
    public static void storeMenu(int... ids) {
        List<AppInfoRespBean.MenuItem> menu = new ArrayList<>();
        for (int id : ids) {
            // Only the ids vary; the other constructor arguments are left blank or zero.
            menu.add(new AppInfoRespBean.MenuItem(id, "", 0, ""));
        }
        // Every openDatabase in these tests is matched by a closeDatabase.
        MenuDao.getInstance().saveMenus(DbManager.getInstance().openDatabase(), menu);
        DbManager.getInstance().closeDatabase();
    }

    /** Launches the start and opens the Me tab once the personal centre is there. */
    public static MainActivity open() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(cn.touchv.app.R.id.tv_tab_me).performClick();
        // The fragment is added after the click returns. findFragmentByTag gives null until the
        // commit runs, so this waits for both the fragment and its view.
        assertTrue(TestServer.await(() -> personal(main) != null && personal(main).getView() != null));
        return main;
    }

    public static PersonalFragment personal(MainActivity main) {
        return (PersonalFragment) main.getSupportFragmentManager().findFragmentByTag("personal");
    }

    /** Taps the menu button with this id and returns the rows of the panel it opens, once they are there. */
    public static List<String> tapButton(MainActivity main, int id, int rowCount) throws Exception {
        ((ViewGroup) main.findViewById(R.id.group_btn)).findViewWithTag(id).performClick();
        // Runs the pending fragment transaction before polling for rows.
        ShadowLooper.idleMainLooper();
        assertTrue(TestServer.await(() -> rows(main).size() == rowCount));
        return rows(main);
    }

    /** The rows of the panel on top. */
    public static List<String> rows(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the panel on top. While its view or row
        // layout is not there yet, an empty list comes back and await keeps polling.
        View panel = fragments.get(fragments.size() - 1).getView();
        List<String> texts = new ArrayList<>();
        LinearLayout rows = panel == null ? null : panel.findViewById(cn.touchv.app.R.id.ll_panel_rows);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            // Children that are not TextViews are left out of the texts.
            if (rows.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) rows.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    /** The row of the panel on top with this text. */
    public static View row(MainActivity main, String text) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Unlike rows, this expects the panel and its view to exist already, so call it after
        // tapButton.
        LinearLayout rows = fragments.get(fragments.size() - 1).getView().findViewById(cn.touchv.app.R.id.ll_panel_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && ((TextView) rows.getChildAt(i)).getText().toString().equals(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
