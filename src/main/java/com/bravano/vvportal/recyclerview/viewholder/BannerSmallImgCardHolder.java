/*
 * Shows the books of a channel's first item group as cover cards with title, intro and author
 * inside a styled card, and routes taps through the event bus. bind clears the list, records the
 * channel and group, and fills the cards through fillCards. It uses the result of fillCards to
 * decide whether the title bar offers more. The more listener is attached once in the constructor
 * and reads the group and channel fields left by the latest bind. It therefore does nothing before
 * the first bind or when the channel has no groups.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.event.ChannelOpenEvent;
import com.bravano.vvportal.event.NestedCourseHolder;
import com.bravano.vvportal.util.BookNameUtil;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.util.BookTypeFlag;
import com.bravano.vvportal.util.PromoKindUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BannerSmallImgCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View root;

    @BindView(R.id.card_bg_banner_small_img_card)
    RConstraintLayout cardLayout;

    @BindView(R.id.ctb_banner_small_img_card)
    ChannelTitleBar ctb;

    @BindView(R.id.item_container_banner_small_img_card)
    ViewGroup containerItem;

    /**
     * Both are set by bind and read by onMoreClick; group stays null when the channel has no
     * groups.
     */
    private ItemGroup group;
    private ChannelModule channel;

    public BannerSmallImgCardHolder(View root) {
        super(root);
        ButterKnife.bind(this, root);
        this.root = root;

        ctb.setChannelTitleMoreClickListener(this::onMoreClick);
    }

    /**
     * Adds at most rowLimit cards and returns whether books were left out: rowLimit 3 with 5 books
     * adds 3 cards and returns true, while 2 books add 2 cards and return false.
     */
    private boolean fillCards(int rowLimit, ArrayList<BookItem> books, ViewGroup containerItem) {
        int size = books.size();
        int actualSize = Math.min(rowLimit, size);

        boolean showMore = size > actualSize;

        LayoutInflater inflater = LayoutInflater.from(BaseApplication.instance);

        int cardSize = SizeUtils.dp2px(94.0F);
        int cardHeight = SizeUtils.dp2px(126.0F);

        for (int i = 0; i < actualSize; i++) {
            BookItem book = books.get(i);

            View item = inflater.inflate(R.layout.layout_item_banner_small_img_card, containerItem, false);
            // The whole card carries the book as tag, which onClick reads back.
            item.setTag(book);
            item.setOnClickListener(this);

            RImageView iv = item.findViewById(R.id.iv_cover_small_img_card);
            TextView tvTitle = item.findViewById(R.id.tv_name_small_img_card);
            TextView tvIntro = item.findViewById(R.id.tv_intro_small_img_card);
            TextView tvAuthor = item.findViewById(R.id.tv_author_small_img_card);

            String coverUrl = ImageLoader.coverUrl(book);

            boolean squareCover = PromoKindUtils.isKindBeanMatch(book);

            // matching books get a square cover, the rest a portrait one
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            // The params are changed in place before the item is added, so the first layout pass
            // already uses these sizes.
            layoutParams.width = cardSize;

            if (squareCover) {
                layoutParams.height = cardSize;
            } else {
                layoutParams.height = cardHeight;
            }

            iv.setImageResource(BaseApplication.instance.config.placeholderRes);
            ImageLoader.loadImage(iv, iv, coverUrl);
            tvTitle.setText(BookNameUtil.displayName(book));
            tvIntro.setText(book.intro);
            tvAuthor.setText(book.author);

            containerItem.addView(item);
        }

        return showMore;
    }

    private void onMoreClick() {
        if (this.group != null && this.channel != null) {
            // Groups of this kind get no cards and open nothing from the more button.
            if (!PromoKindUtils.isKindElevenValue(group.kind)) {
                EventBus.getDefault().post(new ChannelOpenEvent(group.id, group.imageKey, group.itemType, group.itemId, 0, channel.type, channel));
            }
        }
    }

    public void bind(int position, ChannelModule channel) {
        this.channel = channel;
        int groupSize = channel.groups.size();

        boolean showMore = false;

        // Cleared on every bind, so a channel with no groups shows no cards of the previous one.
        containerItem.removeAllViews();
        // Reset before the check so a channel without groups cannot let the more button open the
        // previous channel's group.
        group = null;
        if (groupSize != 0) {
            group = channel.groups.get(0);

            // Such groups, like groups without books, leave the list empty and showMore false.
            if (!PromoKindUtils.isKindElevenValue(group.kind)) {
                if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(group.books)) {
                    showMore = fillCards(channel.rowLimit, group.books, containerItem);
                }
            }
        }

        root.setBackgroundColor(channel.backgroundColor);
        ctb.setStyle(true);
        // The showMore result of fillCards is passed as the last argument, so the title bar
        // follows whether books were cut off.
        BookTypeFlag.bindTitleBar(channel.title, channel.type, channel.kind, ctb, showMore);
        BookTypeFlag.bindChannelStyle(root, channel);

        RBaseHelper helper = cardLayout.getHelper();
        helper.setCornerRadius(BaseApplication.instance.config.cardCornerRadius);
        helper.setShadowRadius(BaseApplication.instance.config.cardShadowRadius);

        // setElevation exists only from API 21, hence the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cardLayout.setElevation(SizeUtils.dp2px(6.0F));
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        // Because of the instanceof check, a tap on a view without a BookItem tag posts nothing.
        if (tag instanceof BookItem) {
            BookItem bookItem = (BookItem) tag;
            EventBus.getDefault().post(new NestedCourseHolder(bookItem));
        }
    }
}
