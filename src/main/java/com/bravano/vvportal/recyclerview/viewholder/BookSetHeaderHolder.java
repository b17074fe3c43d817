/*
 * Shows the page channel's title and sends taps on the back button to a HeaderActionListener.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.ChannelModule;

import cn.touchv.aBEhoH1.R;

/**
 * The header of a series page: a back button and the title of the page's channel.
 */
public class BookSetHeaderHolder extends RecyclerView.ViewHolder {
    private final TextView title;

    public interface HeaderActionListener {
        void onBackClick();
    }

    public BookSetHeaderHolder(View view, HeaderActionListener listener) {
        super(view);
        title = view.findViewById(R.id.tv_book_set_title);
        // The listener is called when the button is tapped, so it must be non-null by then.
        view.findViewById(R.id.btn_book_set_back).setOnClickListener(v -> listener.onBackClick());
    }

    public void bind(ChannelModule channel) {
        // A null channel clears the title, which is what the set adapter passes when it has no
        // channels.
        title.setText(channel == null ? null : channel.title);
    }
}
