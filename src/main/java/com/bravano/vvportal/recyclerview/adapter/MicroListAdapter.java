/*
 * Binds either micro-library items or recommended item groups, chosen once by microMode, to
 * MicroItemHolder rows, each with the title at the same index. The count comes from the mode's
 * list. Each bind passes the page module and cover loader, so holders use them only there.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.microlib.model.MicroLibItem;
import com.bravano.vvportal.loader.BookCoverLoader;
import com.bravano.vvportal.recyclerview.viewholder.MicroItemHolder;
import com.bravano.vvportal.callback.BookCallback;

import java.util.ArrayList;

public class MicroListAdapter extends RecyclerView.Adapter<MicroItemHolder> {
    private final BookCallback callback;
    private ArrayList<MicroLibItem> microItems;
    private final BookCoverLoader coverLoader;
    private LayoutInflater inflater;
    private int viewMode;
    private final boolean microMode;
    private ArrayList<ItemGroup> recommendItems;
    private ArrayList<String> titles;
    private ChannelModule pageInfo;

    public MicroListAdapter(Context context, ChannelModule pageInfo, ArrayList<ItemGroup> recommendItems, ArrayList<MicroLibItem> microItems, boolean microMode, ArrayList<String> titles, BookCallback callback, BookCoverLoader coverLoader, int viewMode) {
        this.viewMode = viewMode;
        this.coverLoader = coverLoader;
        this.pageInfo = pageInfo;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.microMode = microMode;
        // A null list replaces both the list and titles with empty ones; a non-null list keeps
        // titles as given, which may be null or shorter.
        if (microMode) {
            if (microItems == null) {
                this.microItems = new ArrayList<>();
                this.titles = new ArrayList<>();
            } else {
                this.microItems = microItems;
                this.titles = titles;
           }
        } else {
            if (recommendItems == null) {
                this.recommendItems = new ArrayList<>();
                this.titles = new ArrayList<>();
            } else {
                this.recommendItems = recommendItems;
                this.titles = titles;
            }
        }
    }

    @Override
    public void onBindViewHolder(MicroItemHolder holder, int position) {
        MicroLibItem item = null;
        String title = null;
        ItemGroup group = null;
        if (microMode) {
            // A position past the list end returns before bind, leaving the holder's old content.
            if (position >= microItems.size()) {
                return;
            }
            // A missing title is caught and printed; the item is already read, so the row binds
            // with a null title. Example: three items and two titles bind the third row untitled.
            try {
                item = microItems.get(position);
                title = titles.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (position >= recommendItems.size()) {
                return;
            }
            try {
                group = recommendItems.get(position);
                title = titles.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the mode's object is set; the other is passed as null.
        holder.bind(position, pageInfo, group, title, coverLoader, item);

    }

    @Override
    public MicroItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_micro_item, parent, false);

        // viewMode and microMode are fixed per holder at creation.
        return new MicroItemHolder(view, callback, viewMode, microMode);
    }

    @Override
    public int getItemCount() {
        if (microMode) {
            // The mode's list is never null here, since the constructor replaces a null list.
            return  microItems.size();
        } else {
            return recommendItems.size();
        }
    }
}
