package com.bravano.vvportal.util;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bravano.vvportal.customview.ChannelTitleBar;
import com.bravano.vvportal.datasource.bean.ChannelModule;

import java.util.ArrayList;

/**
 * Paging of item lists, the type flag shown on a book's cover and the look of channel rows.
 */
public class BookTypeFlag {

    /** The items of page (0-based) when list is cut into pages of pageSize; empty past the end. */
    public static <T> ArrayList<T> getPageItems(int page, int pageSize, ArrayList<T> list) {
        int from = Math.min(page * pageSize, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size())));
    }

    /** Titles a channel row's bar, with its "more" button when books were left out. */
    public static void bindTitleBar(String title, int type, int kind, ChannelTitleBar bar, boolean showMore) {
        bar.setTitle(title);
        if (showMore) {
            bar.showMoreButton();
        } else {
            bar.hideMoreButton();
        }
    }

    /** Spaces a channel row from the one above by the channel's top split, in dp. */
    public static void bindChannelStyle(View root, ChannelModule channel) {
        root.setPadding(root.getPaddingLeft(), SizeUtils.dp2px(channel.topSplit), root.getPaddingRight(),
                root.getPaddingBottom());
    }

    /** Shows the flag of a book that has one (flagType above 0); the view may be absent. */
    public static void setFlag(ImageView view, int flagType, int bookType) {
        if (view != null) {
            view.setVisibility(flagType > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
