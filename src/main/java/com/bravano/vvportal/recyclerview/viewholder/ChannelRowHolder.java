/*
 * Styles a channel row's title bar and the row itself, then fills the row's items through either a
 * list or a pager, each with the adapter the caller hands it. Both bind paths share bindTitle,
 * then show one item container and hide the other. A recycled holder that last showed a pager
 * therefore shows only the list when bound with bindList, and the reverse.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.util.BookTypeFlag;

import cn.touchv.aBEhoH1.R;

/**
 * A channel row that shows its items with the adapter it is handed: a list, or a pager of pages.
 */
public class ChannelRowHolder extends RecyclerView.ViewHolder {
    private final ChannelTitleBar title;
    private final RecyclerView list;
    private final ViewPager pager;

    /**
     * The three views are found once here, and every later bind reuses them.
     */
    public ChannelRowHolder(View view) {
        super(view);
        title = view.findViewById(R.id.ctb_channel_row);
        list = view.findViewById(R.id.rv_channel_row);
        pager = view.findViewById(R.id.vp_channel_row);
    }

    private void bindTitle(ChannelModule channel) {
        BookTypeFlag.bindTitleBar(channel.title, channel.type, channel.kind, title, false);
        BookTypeFlag.bindChannelStyle(itemView, channel);
    }

    public void bindList(ChannelModule channel, RecyclerView.LayoutManager layout, RecyclerView.Adapter<?> adapter) {
        bindTitle(channel);
        // Hiding the pager matters when this holder was last bound as a pager row. Without it,
        // both containers would show.
        pager.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        // The layout manager is set before the adapter, and each bind replaces whatever the
        // previous row left on the list.
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
    }

    public void bindPager(ChannelModule channel, PagerAdapter adapter) {
        bindTitle(channel);
        // This mirrors bindList: the list is hidden so a recycled list row shows only the pager.
        list.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(adapter);
    }
}
