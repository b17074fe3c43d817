/*
 * Binds rank-list rows from a ChannelModule: bindRankInfo stores the module and hands its groups
 * to the adapter, and convert then draws each group as a tinted background image plus up to three
 * book slots. The module must be bound before any row is drawn, since convert reads its colour,
 * covers and image host. Each slot's button carries its BookItem as a view tag, and the buttons
 * are registered for child clicks when a holder is created.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ruffian.library.widget.RImageView;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.util.BookNameUtil;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.util.PromoKindUtils;

public class BannerRecRankListAdapter extends BaseQuickAdapter<ItemGroup, BaseViewHolder> {
    /**
     * Set only by bindRankInfo and read by every convert call.
     */
    private ChannelModule rankInfo;

    public BannerRecRankListAdapter() {
        super(R.layout.layout_banner_rec_rank_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemGroup item) {
        int position = helper.getAdapterPosition();

        // A holder no longer tied to a position has no group or cover to show, so binding stops
        // here.
        if(position == RecyclerView.NO_POSITION) return;

        RImageView background = helper.getView(R.id.iv_bg_rank_list);
        background.setBackgroundColor(rankInfo.backgroundColor);

        try {
            // The background file name is picked by row position, so covers must line up with
            // groups; a short or missing list throws, is logged, and the row keeps only its
            // background colour.
            String fileName = rankInfo.covers.get(position);

            String url = ImageLoader.buildImageUrl(rankInfo.sourceHost, rankInfo.sourcePath, item.imageKey, fileName);

            ImageLoader.loadImage(background, background, url);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        int rankItemListSize = item.books.size();
        // 最多只能显示3本书
        int displayCount = Math.min(3, rankItemListSize);
        // With zero books all three slots are hidden, so a recycled holder shows none of its old books.
        switch (displayCount) {
            // Name groups use setVisible, so hidden ones keep their space, while the buttons use
            // setGone and collapse.
            case 1: {//1本
                helper.setVisible(R.id.group_rank_list_1, true);
                helper.setVisible(R.id.group_rank_list_2, false);
                helper.setVisible(R.id.group_rank_list_3, false);
                helper.setGone(R.id.btn_rank_list_1, true);
                helper.setGone(R.id.btn_rank_list_2, false);
                helper.setGone(R.id.btn_rank_list_3, false);
            } break;
            case 2: {//2本
                helper.setVisible(R.id.group_rank_list_1, true);
                helper.setVisible(R.id.group_rank_list_2, true);
                helper.setVisible(R.id.group_rank_list_3, false);
                helper.setGone(R.id.btn_rank_list_1, true);
                helper.setGone(R.id.btn_rank_list_2, true);
                helper.setGone(R.id.btn_rank_list_3, false);
            } break;
            case 3: {//3本
                helper.setVisible(R.id.group_rank_list_1, true);
                helper.setVisible(R.id.group_rank_list_2, true);
                helper.setVisible(R.id.group_rank_list_3, true);
                helper.setGone(R.id.btn_rank_list_1, true);
                helper.setGone(R.id.btn_rank_list_2, true);
                helper.setGone(R.id.btn_rank_list_3, true);
            } break;
            default: {//0本
                helper.setVisible(R.id.group_rank_list_1, false);
                helper.setVisible(R.id.group_rank_list_2, false);
                helper.setVisible(R.id.group_rank_list_3, false);
                helper.setGone(R.id.btn_rank_list_1, false);
                helper.setGone(R.id.btn_rank_list_2, false);
                helper.setGone(R.id.btn_rank_list_3, false);
            } break;
        }

        // Covers are 54 by 72 dp, a 3:4 portrait; square-kind books reuse the width as height,
        // giving 54 by 54 dp.
        int coverWidth = com.blankj.utilcode.util.SizeUtils.dp2px(54.0F);
        int coverHeight = com.blankj.utilcode.util.SizeUtils.dp2px(72.0F);

        for (int i = 0; i < displayCount; i++) {
            BookItem book = item.books.get(i);
            //图片位置
            String coverUrl = ImageLoader.coverUrl(book);
            String bookName = BookNameUtil.displayName(book);

            // Slot views are chosen by index; displayCount never exceeds three, so the else branch
            // is the third slot.
            RImageView imageView = null;
            if (i == 0) {
                imageView = helper.getView(R.id.iv_cover_rank_list_1);
                // The tag lets a child-click handler read the clicked book from its button.
                helper.getView(R.id.btn_rank_list_1).setTag(book);
                helper.setText(R.id.tv_rank_list_1_name, bookName);
                helper.setText(R.id.tv_rank_list_1_author, book.author);
            } else if (i == 1) {
                imageView = helper.getView(R.id.iv_cover_rank_list_2);
                helper.getView(R.id.btn_rank_list_2).setTag(book);
                helper.setText(R.id.tv_rank_list_2_name, bookName);
                helper.setText(R.id.tv_rank_list_2_author, book.author);
            } else {
                imageView = helper.getView(R.id.iv_cover_rank_list_3);
                helper.getView(R.id.btn_rank_list_3).setTag(book);
                helper.setText(R.id.tv_rank_list_3_name, bookName);
                helper.setText(R.id.tv_rank_list_3_author, book.author);
            }
            boolean squareCover = PromoKindUtils.isKindBeanMatch(book);
            // Layout params are rewritten on every bind because a recycled view may still hold the
            // other cover shape.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = coverWidth;
            if (squareCover) {
                lp.height = coverWidth;
            } else {
                lp.height = coverHeight;
            }
            // The placeholder is set first so a recycled slot does not show the previous book's
            // cover while the new one loads.
            imageView.setImageResource(BaseApplication.instance.config.placeholderRes);
            ImageLoader.loadImage(imageView, imageView, coverUrl);
        }
    }

    public void bindRankInfo(ChannelModule rankInfo) {
        // The module is stored before setNewData so that the rebinding it starts already sees the
        // new colour and covers.
        this.rankInfo = rankInfo;
        setNewData(rankInfo.groups);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // The three slot buttons are registered once per holder, not on every bind.
        baseViewHolder.addOnClickListener(R.id.btn_rank_list_1, R.id.btn_rank_list_2, R.id.btn_rank_list_3);
        return baseViewHolder;
    }
}
