/*
 * Shows a child category's name and reports the bound child to the listener on tap.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.CategoryChild;

/**
 * One child category: its name; a tap tells the listener.
 */
public class CategoryHolder extends RecyclerView.ViewHolder {
    private CategoryChild child;

    public interface CategoryListener {
        void onCategoryChange(CategoryChild child);
    }

    public CategoryHolder(View view, CategoryListener listener) {
        super(view);
        // The child is read at tap time, so the listener gets the child from the latest bind.
        view.setOnClickListener(v -> listener.onCategoryChange(child));
    }

    public void bind(int position, CategoryChild child) {
        // The item view must be a TextView, because the name is set on it directly.
        this.child = child;
        ((TextView) itemView).setText(child.name);
    }
}
