/*
 * Shows one row per child of the CategoryBean given at construction; each row is inflated from
 * holder_category_child and receives the listener. The count and the binding read
 * categoryBean.children directly, so rows follow that list only when a notify method is called
 * after it changes.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.recyclerview.viewholder.CategoryHolder;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {
    private final LayoutInflater inflater;
    private final CategoryBean categoryBean;
    private CategoryHolder.CategoryListener listener;

    public CategoryAdapter(Context context, CategoryBean categoryBean, CategoryHolder.CategoryListener listener) {
        inflater = LayoutInflater.from(context);
        this.categoryBean = categoryBean;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(
            @NonNull CategoryHolder
                    holder,
            int position) {
        // The position indexes children directly, and the holder receives both the index and the
        // child.
        holder.bind(position, categoryBean.children.get(position));
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(
            @NonNull ViewGroup
                    parent,
            int viewType) {
        View view = inflater.inflate(R.layout.holder_category_child, parent, false);
        return new CategoryHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        // No copy of the children is kept, so the size is read from the bean on each call.
        return categoryBean.children.size();
    }
}
