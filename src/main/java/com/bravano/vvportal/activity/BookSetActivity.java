/*
 * Loads the channels of one location off the main thread, keeps the one whose id came in the
 * intent, and shows it in a single list under a header whose back button closes the screen. With a
 * series id the channel is cut down to that one series and drawn as a book grid; without one its
 * row limit is lifted so all of its books show.
 */
package com.bravano.vvportal.activity;

import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.access.session.DatabaseManager;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.recyclerview.adapter.BookSetAdapter;
import com.bravano.vvportal.recyclerview.viewholder.BookSetHeaderHolder;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.app.R;

/**
 * A channel's series page: a header, then the channel's row with all of its books, or the books of
 * one series of it.
 */
public class BookSetActivity extends HostActivity implements BookSetHeaderHolder.HeaderActionListener {
    public static final String EXTRA_LOCATION = "location";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SERIES_ID = "series_id";
    /** The show type of the row that draws a series' books. */
    private static final int BOOK_GRID = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_set);
        RecyclerView list = findViewById(R.id.rv_book_set);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; the worker below fills it once the channels are read.
        BookSetAdapter adapter = new BookSetAdapter(this, this, new SparseIntArray(), null, this, this, this, this);
        list.setAdapter(adapter);
        int location = getIntent().getIntExtra(EXTRA_LOCATION, 0);
        int channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, 0);
        int seriesId = getIntent().getIntExtra(EXTRA_SERIES_ID, 0);
        BaseApplication.instance.executor.execute(() -> {
            DatabaseSession session = DatabaseManager.getInstance().openSession();
            List<ChannelModule> channels = ContentRepository.getInstance().loadChannels(
                    DbManager.getInstance().openDatabase(), session, location, BaseApplication.instance.config.appId,
                    BaseApplication.instance.config.companyId, false);
            DbManager.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeSession();
            List<ChannelModule> shown = new ArrayList<>();
            for (ChannelModule channel : channels) {
                if (channel.id == channelId) {
                    // A seriesId of 0, the default when the extra is absent, means the whole
                    // channel.
                    if (seriesId != 0) {
                        // One series: its own cover (covers run parallel to groups), its books in the book grid.
                        List<String> covers = new ArrayList<>();
                        // The loop stops at the shorter list. For example, groups with ids 5, 7
                        // and 9 and covers a, b and c, with seriesId 7, leave covers [b] and
                        // groups [7].
                        for (int i = 0; i < channel.groups.size() && i < channel.covers.size(); i++) {
                            if (channel.groups.get(i).id == seriesId) {
                                covers.add(channel.covers.get(i));
                            }
                        }
                        channel.covers = covers;
                        // Groups are filtered after the covers are picked, because the pick relies
                        // on the original index pairing of the two lists.
                        channel.groups.removeIf(group -> group.id != seriesId);
                        channel.showType = BOOK_GRID;
                    } else {
                        // The whole channel: no cap on its rows (twice it still fits an int).
                        channel.rowLimit = Integer.MAX_VALUE / 2;
                    }
                    shown.add(channel);
                }
            }
            // If no channel matches, shown is empty and the list stays empty; a channel id
            // repeated in the data would add each copy.
            runOnUiThread(() -> adapter.replaceBooks(shown, false));
        });
    }

    @Override
    public void onBackClick() {
        finish();
    }
}
