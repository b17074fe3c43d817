/*
 * Shows one course's display name and introduction. A tap posts a NestedCourseHolder event on the
 * default EventBus with the course from the last bind.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.event.NestedCourseHolder;
import com.bravano.vvportal.util.BookNameUtil;

import org.greenrobot.eventbus.EventBus;

import cn.touchv.aBEhoH1.R;

/**
 * A course of a course list: its name and introduction; a tap opens it.
 */
public class BannerCourseItemHolder extends RecyclerView.ViewHolder {
    private final TextView name;
    private final TextView intro;
    private BookItem book;

    public BannerCourseItemHolder(View view) {
        super(view);
        name = view.findViewById(R.id.tv_item_name);
        intro = view.findViewById(R.id.tv_item_intro);
        // The lambda reads the field when tapped, so it sends whichever book was bound last, and
        // null if the holder was never bound.
        view.setOnClickListener(v -> EventBus.getDefault().post(new NestedCourseHolder(book)));
    }

    /**
     * Only the book is kept. The name shown comes from BookNameUtil rather than a field of the
     * book.
     */
    public void bind(BookItem book, int position, int count) {
        this.book = book;
        name.setText(BookNameUtil.displayName(book));
        intro.setText(book.intro);
    }
}
