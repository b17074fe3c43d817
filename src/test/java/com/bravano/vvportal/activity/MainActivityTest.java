/*
 * Checks under Robolectric that the main screen opens with three labelled tabs and the home frame
 * visible, and that tapping a tab swaps which content frame is shown.
 */
package com.bravano.vvportal.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.touchv.app.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreeTabsAndSwitchesContainers() {
        // setupActivity drives the activity through create, start and resume, so the tab labels
        // and frames are laid out before any lookup.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Home", ((TextView) activity.findViewById(R.id.tv_tab_home)).getText().toString());
        assertEquals("Bookshelf", ((TextView) activity.findViewById(R.id.tv_tab_bookshelf)).getText().toString());
        assertEquals("Me", ((TextView) activity.findViewById(R.id.tv_tab_me)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_home).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_me).getVisibility());

        // After the tap both other frames must be GONE, not just the one that was visible before.
        activity.findViewById(R.id.tv_tab_me).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.fl_home).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_bookshelf).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_me).getVisibility());
    }
}
