/*
 * Shows one media item of a special: the book's name followed by the item's order, the publish
 * date, and an activated state that follows the item's check. The activated state is set on every
 * bind, so a recycled row never keeps the previous item's check.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.SpecialDetailItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.touchv.aBEhoH1.R;

/**
 * One media item of a special: its number in the book, its date, and whether it is the checked one.
 */
public class SpecialDetailItemHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final TextView date;

    public SpecialDetailItemHolder(View view) {
        super(view);
        title = view.findViewById(R.id.tv_special_detail_title);
        date = view.findViewById(R.id.tv_special_detail_date);
    }

    public void bind(BookItem specialInfo, SpecialDetailItem item) {
        // For example, bookName "Weekly" with order 5 shows "Weekly 5".
        title.setText(specialInfo.bookName + " " + item.order);
        // publishTime is read as milliseconds and formatted in the default time zone, with plain
        // digits.
        date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(item.publishTime)));
        itemView.setActivated(item.isChecked());
    }
}
