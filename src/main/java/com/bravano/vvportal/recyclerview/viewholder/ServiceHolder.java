/*
 * Fills one service row with its title, date and content. bind also stores the item, and the
 * constructor's click listener reads it at tap time, so a tap reports the latest bound item.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.ServiceItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.touchv.aBEhoH1.R;

/**
 * One service: its title, date and content; a tap tells the listener.
 */
public class ServiceHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final TextView date;
    private final TextView content;
    private ServiceItem item;

    public interface ServiceListener {
        void onServiceClick(ServiceItem item);
    }

    public ServiceHolder(View view, ServiceListener listener) {
        super(view);
        title = view.findViewById(R.id.tv_service_title);
        date = view.findViewById(R.id.tv_service_date);
        content = view.findViewById(R.id.tv_service_content);
        // A tap before any bind passes null to the listener.
        view.setOnClickListener(v -> listener.onServiceClick(item));
    }

    public void bind(ServiceItem item) {
        this.item = item;
        title.setText(item.title);
        // item.date is read as milliseconds since the epoch and formatted in the default time
        // zone. Locale.ROOT keeps the digits plain whatever the device language is.
        date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(item.date)));
        content.setText(item.content);
    }
}
