/*
 * Shows one book of a package grid. The constructor sizes the cover to the card once and sets a
 * click listener that reads the book field when tapped. bind stores the book, sets its name
 * through BookNameUtil, and loads the cover from ImageLoader.coverUrl using the book's type.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import com.bravano.vvportal.callback.BookCallback;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.util.BookNameUtil;

import cn.touchv.aBEhoH1.R;

/**
 * One book of a package grid: its cover and name, sized to the grid's card; a tap opens it.
 */
public class PackageBookHolder extends RecyclerView.ViewHolder {
    private final NetworkImageView cover;
    private final TextView name;
    private final BookCallback callback;
    private BookItem book;

    public PackageBookHolder(View view, Activity activity, float height, float width, ItemGroup group,
                             BookCallback callback) {
        super(view);
        this.callback = callback;
        cover = view.findViewById(R.id.iv_package_book_cover);
        name = view.findViewById(R.id.tv_package_book_name);
        // The cover's layout params are changed in place before layout. The float sizes are
        // truncated by the int cast, so a width of 99.9 becomes 99.
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) height;
        // The book is read at tap time. Before the first bind it is null, and null is what the
        // callback receives.
        view.setOnClickListener(v -> callback.onBookSelected(book));
    }

    public void bind(int position, BookItem book) {
        this.book = book;
        BookNameUtil.setBookName(name, book);
        // book must not be null, since its type and cover address are read here.
        ImageLoader.loadCover(cover, ImageLoader.coverUrl(book), book.bookType);
    }
}
