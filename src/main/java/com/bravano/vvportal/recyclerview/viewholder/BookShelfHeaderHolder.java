/*
 * Builds the shelf head: the last-read cover and a row of course names, one TextView per book.
 * Each course view sends its own book to the HeaderCallback on tap. setCourseSets rebuilds the
 * course views on every call, and setCover swaps the cover's scaling depending on whether it shows
 * a PDF page.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.recyclerview.adapter.base.BasePendingAdapter;
import com.bravano.vvportal.util.BookNameUtil;

import java.util.ArrayList;

import cn.touchv.aBEhoH1.R;

/**
 * The head of the shelf: the cover of the book read last and the member's recent courses, each
 * opened by a tap.
 */
public class BookShelfHeaderHolder extends RecyclerView.ViewHolder {
    private final ImageView cover;
    private final ViewGroup courses;
    /**
     * Read when a course is tapped, so setHeaderCallback must be called before the courses can be
     * used.
     */
    private HeaderCallback callback;

    public interface HeaderCallback {
        void onCourseClick(BookItem book);
    }

    public BookShelfHeaderHolder(View view, BasePendingAdapter adapter) {
        super(view);
        cover = view.findViewById(R.id.iv_shelf_header_cover);
        courses = view.findViewById(R.id.ll_shelf_header_courses);
    }

    public void setHeaderCallback(HeaderCallback callback) {
        this.callback = callback;
    }

    public void setCourseSets(ArrayList<BookItem> books) {
        // Clearing first means a repeat call replaces the course list instead of appending to it.
        // An empty list leaves no courses.
        courses.removeAllViews();
        for (BookItem book : books) {
            TextView course = new TextView(itemView.getContext());
            course.setText(BookNameUtil.displayName(book));
            // Padding is in pixels: 8 above and below, 16 on the right, none on the left.
            course.setPadding(0, 8, 16, 8);
            // Each lambda captures its own loop book, so every course view reports the course it
            // shows.
            course.setOnClickListener(v -> callback.onCourseClick(book));
            courses.addView(course);
        }
    }

    /** The cover of the book read last; a PDF page is shown whole. */
    public void setCover(Bitmap bitmap, boolean isPdf) {
        // CENTER_CROP fills the frame and trims the edges of an ordinary cover. FIT_CENTER keeps
        // the whole page inside it.
        cover.setScaleType(isPdf ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        cover.setImageBitmap(bitmap);
        // The cover is made visible here, once a bitmap has been set.
        cover.setVisibility(View.VISIBLE);
    }
}
