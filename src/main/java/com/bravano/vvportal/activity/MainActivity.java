package com.bravano.vvportal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.touchv.app.R;

/**
 * The start: a bottom bar of three tabs (home, bookshelf, me), each showing its own container.
 */
public class MainActivity extends HostActivity {
    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_bookshelf, R.id.tv_tab_me};
    private static final int[] CONTAINER_IDS = {R.id.fl_home, R.id.fl_bookshelf, R.id.fl_me};

    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(tab));
        }
        selectTab(0);
    }

    public void selectTab(int tab) {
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
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
