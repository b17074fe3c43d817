package com.bravano.vvportal.activity;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.bookshelf.BookShelfFragment;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.recyclerview.adapter.BookListAdapter2;

import java.util.List;

import cn.touchv.app.R;

/**
 * The start: a bottom bar of three tabs (home, bookshelf, me), each showing its own container.
 */
public class MainActivity extends HostActivity {
    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_bookshelf, R.id.tv_tab_me};
    private static final int[] CONTAINER_IDS = {R.id.fl_home, R.id.fl_bookshelf, R.id.fl_me};

    /** The location of the home page's channels. */
    public static final int HOME_LOCATION = 1;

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
        showHome();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_bookshelf, new BookShelfFragment()).commit();
        }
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
