/*
 * Renders a channel's item groups as rows of two cover images inside a card, and reports taps on a
 * cover through the event bus. bind clears the container and styles the title bar and card. It
 * then inflates one row per pair of groups and hands each row to bindPair, which reads the groups
 * and covers lists at the same indexes. The channel from the latest bind is kept so that onClick
 * can post it with the tapped group and the position given to the constructor.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.touchv.aBEhoH1.R;

import com.blankj.utilcode.util.SizeUtils;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.helper.RBaseHelper;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.event.OrgIndexHolder;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.util.BookTypeFlag;

import org.greenrobot.eventbus.EventBus;

public class BannerBox4Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View root;
    /**
     * Fixed at construction and sent in every click event; the position argument of bind is never
     * stored.
     */
    private final int position;

    @BindView(R.id.card_layout_box_4)
    RConstraintLayout cardLayout;
    @BindView(R.id.ctb_banner_box_4)
    ChannelTitleBar ctb;
    @BindView(R.id.container_box_4)
    ViewGroup container;

    private ChannelModule channel;

    public BannerBox4Holder(View root, int position) {
        super(root);
        this.root = root;
        this.position = position;

        ButterKnife.bind(this, root);
    }

    /**
     * Fills one inflated row with groups 2*loopIndex and 2*loopIndex+1. covers is read at the same
     * indexes, so it must hold at least as many entries as groups. For size 5 and loopIndex 2,
     * leftIndex 4 is shown and rightIndex 5 is out of range, so the right image is hidden.
     */
    private void bindPair(ChannelModule channel, int size, int loopIndex, View coverView) {
        int leftIndex = loopIndex * 2;
        int rightIndex = leftIndex + 1;

        ItemGroup left = channel.groups.get(leftIndex);
        String leftFileName = channel.covers.get(leftIndex);
        String leftUrl = ImageLoader.buildImageUrl(channel.sourceHost, channel.sourcePath, left.imageKey, leftFileName);

        ItemGroup right = null;
        String rightUrl = null;

        if (rightIndex < size) {
            right = channel.groups.get(rightIndex);
            String rightFileName = channel.covers.get(rightIndex);
            rightUrl = ImageLoader.buildImageUrl(channel.sourceHost, channel.sourcePath, right.imageKey, rightFileName);
        }

        RImageView imgLeft = coverView.findViewById(R.id.iv_banner_box_4_1);
        RImageView imgRight = coverView.findViewById(R.id.iv_banner_box_4_2);

        imgLeft.setOnClickListener(this);
        imgLeft.setBackgroundColor(channel.backgroundColor);
        imgLeft.setTag(left);
        ImageLoader.loadImage(imgLeft, imgLeft, leftUrl);

        if (right != null) {
            imgRight.setOnClickListener(this);
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setBackgroundColor(channel.backgroundColor);
            imgRight.setTag(right);
            ImageLoader.loadImage(imgRight, imgRight, rightUrl);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the row; the hidden image
            // gets no listener or tag here.
            imgRight.setVisibility(View.INVISIBLE);
        }
    }

    public void bind(int position, ChannelModule channel) {
        this.channel = channel;
        root.setBackgroundColor(channel.backgroundColor);

        ctb.setStyle(true);
        BookTypeFlag.bindTitleBar(channel.title, channel.type, channel.kind, ctb, false);
        BookTypeFlag.bindChannelStyle(root, channel);

        RBaseHelper helper = cardLayout.getHelper();
        helper.setCornerRadius(BaseApplication.instance.config.cardCornerRadius);
        helper.setShadowRadius(BaseApplication.instance.config.cardShadowRadius);

        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cardLayout.setElevation(SizeUtils.dp2px(6.0F));

        // The holder is reused for other channels, so rows from the previous bind must go before
        // new ones are added.
        container.removeAllViews();

        // two banners per row, an odd count leaves the last row half filled
        int size = channel.groups.size();
        // Rounds up: 5 groups give 2 + 1 = 3 rows, 4 groups give 2.
        int lineCount = (size / 2) + (size % 2 == 0 ? 0 : 1);

        LayoutInflater inflater = LayoutInflater.from(BaseApplication.instance);

        for (int i = 0; i < lineCount; i++) {
            View coverView = inflater.inflate(R.layout.layout_banner_box_4_item, container, false);
            bindPair(channel, size, i, coverView);

            container.addView(coverView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the images set up in bindPair get this listener, and each carries its ItemGroup as
        // tag, so the cast holds for them.
        ItemGroup group = (ItemGroup) v.getTag();
        EventBus.getDefault().post(new OrgIndexHolder(group, position, channel));
    }
}
