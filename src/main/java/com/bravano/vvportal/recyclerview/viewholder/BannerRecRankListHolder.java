/*
 * Shows a channel as a horizontal list of books under a styled title bar and hands the list data
 * to a BannerRecRankListAdapter. The list, its spacing and the adapter are set up once per holder
 * in the constructor. bind therefore only restyles the header and passes the new channel to the
 * adapter.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.touchv.aBEhoH1.R;

import com.blankj.utilcode.util.SizeUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.decoration.CustomItemAnimator;
import com.bravano.vvportal.decoration.SpaceItemDecoration;
import com.bravano.vvportal.event.NestedCourseHolder;
import com.bravano.vvportal.recyclerview.adapter.BannerRecRankListAdapter;
import com.bravano.vvportal.util.BookTypeFlag;

import org.greenrobot.eventbus.EventBus;

public class BannerRecRankListHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ctb_banner_rec_rank_list)
    ChannelTitleBar ctb;

    @BindView(R.id.rv_banner_rec_rank_list)
    RecyclerView rv;

    private final BannerRecRankListAdapter adapter;
    private final View root;

    public BannerRecRankListHolder(View root) {
        super(root);

        // Binding comes first because the rv field is used right after it.
        ButterKnife.bind(this, root);
        this.root = root;

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(BaseApplication.instance, LinearLayoutManager.HORIZONTAL, false));
        rv.setItemAnimator(new CustomItemAnimator());

        int space = SizeUtils.dp2px(8.0F);
        // Added once here; adding it in bind would add another decoration on each rebind.
        rv.addItemDecoration(new SpaceItemDecoration(BaseApplication.instance, 0, -1, space));

        adapter = new BannerRecRankListAdapter();

        // The clicked child view's tag is read as a BookItem, so the adapter must tag its
        // clickable children with one.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            BookItem bookItem = (BookItem) view.getTag();
            EventBus.getDefault().post(new NestedCourseHolder(bookItem));
        });

        rv.setAdapter(adapter);
    }

    public void bind(int position, ChannelModule channel) {
        root.setBackgroundColor(channel.backgroundColor);

        ctb.setStyle(true);
        BookTypeFlag.bindTitleBar(channel.title, channel.type, channel.kind, ctb, false);
        BookTypeFlag.bindChannelStyle(root, channel);

        // The adapter, not this holder, turns the channel into list items.
        adapter.bindRankInfo(channel);
    }
}
