/*
 * Shows one row's title and opens the bound series when tapped. The click listener is made once in
 * the constructor but reads the group and channel fields only when a tap comes. bind overwrites
 * those fields on each reuse, so a tap reports the row most recently bound to this holder.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.microlib.model.MicroLibItem;

import cn.touchv.aBEhoH1.R;

/**
 * A row of the micro-library list: the title of a micro-library item or of a recommended series; a
 * tapped series opens.
 */
public class MicroItemHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private ItemGroup group;
    private ChannelModule channel;

    public MicroItemHolder(View view, BookCallback callback, int viewMode, boolean microMode) {
        super(view);
        title = view.findViewById(R.id.tv_item_name);
        view.setOnClickListener(v -> {
            // A row bound with a null group ignores taps.
            if (group != null) {
                callback.onSeriesSelected(group, channel);
            }
        });
    }

    public void bind(int position, ChannelModule channel, ItemGroup group, String title, BookCoverLoader coverLoader,
                     MicroLibItem item) {
        this.channel = channel;
        this.group = group;
        // The title is shown exactly as passed, so a null title leaves the text view empty.
        this.title.setText(title);
    }
}
