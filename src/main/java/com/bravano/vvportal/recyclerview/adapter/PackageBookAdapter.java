/*
 * Binds a group's books to PackageBookHolder rows; every holder gets the same activity, item size,
 * group and callback at creation, and bind passes only the position and book.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.recyclerview.viewholder.PackageBookHolder;
import com.bravano.vvportal.callback.BookCallback;

import java.util.ArrayList;

public class PackageBookAdapter extends RecyclerView.Adapter<PackageBookHolder> {
    private ArrayList<BookItem> books;
    /**
     * Fixed at construction and shared by all rows.
     */
    private final float itemWidth;
    private final float itemHeight;
    private Activity activity;
    private final LayoutInflater inflater;
    private final ItemGroup group;
    private BookCallback callback;

    public PackageBookAdapter(Activity activity, ArrayList<BookItem> books, float itemWidth, float itemHeight, ItemGroup group, BookCallback callback) {
        this.activity = activity;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.group = group;
        this.callback = callback;
        inflater = LayoutInflater.from(activity);
        // A null list becomes empty; otherwise the caller's list is used as is, so its later
        // changes show after a notify call.
        if (books == null) {
            this.books = new ArrayList<>();
        } else {
            this.books = books;
        }
    }

    @Override
    public void onBindViewHolder(PackageBookHolder holder, int position) {
        // Each row reads the book at its position from the stored list.
        holder.bind(position, books.get(position));
    }

    @Override
    public PackageBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_package_content_book, parent, false);
        // The holder takes height before width, the reverse of this adapter's constructor.
        return new PackageBookHolder(view, activity, itemHeight, itemWidth, group, callback);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
