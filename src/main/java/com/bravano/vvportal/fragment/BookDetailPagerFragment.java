/*
 * Shows up to five books on one pager page, each with a cover, title and type flag, and reports a
 * tap on a book to a listener. The list travels in the argument bundle from newInstance to
 * onCreate. onCreate also reads the dimensions and creates five-slot view arrays. onCreateView
 * then fills those arrays from the inflated layout, shows the books and attaches click handling.
 * Slot i of every array and element i of the list always describe the same book.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.touchv.aBEhoH1.R;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.base.BaseFragment;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.device.DeviceInfo;
import com.bravano.vvportal.image.ImageLoader;
import com.bravano.vvportal.callback.BookActionListener;
import com.bravano.vvportal.util.BookNameUtil;
import com.bravano.vvportal.util.BookTypeFlag;
import com.bravano.vvportal.util.ClickThrottle;
import com.bravano.vvportal.util.PromoKindUtils;

import java.util.ArrayList;

public class BookDetailPagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only from the "data" argument in onCreate; if it stays null, bookCount stays 0.
     */
    private ArrayList<BookItem> books;
    /**
     * Number of slots in use, capped at five: a list of 7 books gives 5, and the rest are not
     * shown.
     */
    private int bookCount;

    private int bookWidth;
    private int bookHeight;
    private int shadowWidth;

    /**
     * Five slots each; on non-tablet devices slots 3 and 4 stay null, so every use checks for
     * null.
     */
    private View[] bookViews;
    private TextView[] titleViews;
    private NetworkImageView[] coverViews;
    private ImageView[] typeFlagViews;
    private View[] cardViews;

    /**
     * True when every shown book is of the special-eleven kind, which makes all cards square.
     */
    private boolean allSquare;

    private BookActionListener bookDetailActionListener;

    private void bindBookViews(View view) {

        bookViews[0] = view.findViewById(R.id.book_detail_pager_book1);
        bookViews[1] = view.findViewById(R.id.book_detail_pager_book2);
        bookViews[2] = view.findViewById(R.id.book_detail_pager_book3);

        // Only tablet layouts carry a fourth and fifth book, so on phones those two slots stay
        // empty.
        if (DeviceInfo.isTablet()) {
            bookViews[3] = view.findViewById(R.id.book_detail_pager_book4);
            bookViews[4] = view.findViewById(R.id.book_detail_pager_book5);
        }

        for (int i = 0; i < bookViews.length; i++) {
            View bookView = bookViews[i];

            if (bookView != null) {
                coverViews[i] = bookView.findViewById(R.id.iv_book_detail_pager);
                titleViews[i] = bookView.findViewById(R.id.tv_book_detail_pager);
                typeFlagViews[i] = bookView.findViewById(R.id.iv_book_type_flag);
                cardViews[i] = bookView.findViewById(R.id.rl_book_detail_pager_card);
            }
        }
    }

    public static BookDetailPagerFragment newInstance(ArrayList<BookItem> books) {
        BookDetailPagerFragment fragment = new BookDetailPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", books);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    public void setActionListener(BookActionListener bookDetailActionListener) {
        this.bookDetailActionListener = bookDetailActionListener;
    }

    /**
     * Changes the cover's layout params in place: special-eleven books get a square bookWidth by
     * bookWidth cover, others bookWidth by bookHeight.
     */
    private void sizeCover(BookItem book, NetworkImageView coverView) {
        int height = PromoKindUtils.isKindSpecialEleven(book.bookType) ? bookWidth : bookHeight;

        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        lp.width = bookWidth;
        lp.height = height;
    }

    private void setClickListeners() {
        for (View bookView : bookViews) {
            if (bookView != null) bookView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        // Ignores a tap that ClickThrottle judges too close to the previous one, so a double tap
        // reports the book only once.
        if (ClickThrottle.isFastClick()) return;

        int bookIndex;
        switch (view.getId()) {
            // Any view id not listed falls into the default case and is treated as the first book.
            default:
            case R.id.book_detail_pager_book1:
                bookIndex = 0;
                break;
            case R.id.book_detail_pager_book2:
                bookIndex = 1;
                break;
            case R.id.book_detail_pager_book3:
                bookIndex = 2;
                break;
            case R.id.book_detail_pager_book4:
                bookIndex = 3;
                break;
            case R.id.book_detail_pager_book5:
                bookIndex = 4;
                break;
        }

        // Slot position maps straight to list position, because refreshBooks filled slot i from
        // element i.
        BookItem book = books.get(bookIndex);
        bookDetailActionListener.onBookClick(book);
    }

    private void refreshBooks() {

        // Counts down from the last slot to hide the unused ones: with bookCount 3, slots 4 and 3
        // become INVISIBLE and still keep their space; with 5 books nothing is hidden.
        for (int i = 4; i >= bookCount; --i) {
            if (bookViews[i] != null) bookViews[i].setVisibility(View.INVISIBLE);
        }

        // Starts true and turns false at the first shown book that is not special-eleven; with no
        // books it stays true.
        allSquare = true;
        for (int i = 0; i < bookCount; i++) {
            if (!PromoKindUtils.isKindSpecialEleven(books.get(i).bookType)) allSquare = false;
        }

        for (int i = 0; i < bookCount; i++) {

            NetworkImageView coverView = coverViews[i];
            TextView titleView = titleViews[i];
            ImageView typeFlag = typeFlagViews[i];

            // Slots whose layout lacks a cover or title are skipped; the type flag view is passed
            // on as found.
            if (coverView != null && titleView != null) {
                BookItem book = books.get(i);

                ImageLoader.loadCover(coverView, ImageLoader.coverUrl(book), book.bookType);
                BookNameUtil.setBookName(titleView, book);
                sizeCover(book, coverView);
                BookTypeFlag.setFlag(typeFlag, book.flagType, book.bookType);
            }
        }

        // Only when every shown book is square are all bound cards, hidden ones included, resized
        // to a shadowWidth square.
        if (allSquare) {
            for (View cardView : cardViews) {
                if (cardView != null) {
                    ViewGroup.LayoutParams lp = cardView.getLayoutParams();
                    lp.width = lp.height = shadowWidth;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast of the list that newInstance stored under the same "data" key.
            books = (ArrayList<BookItem>) bundle.getSerializable("data");

            if (books != null) {
                bookCount = Math.min(books.size(), 5);
            }
        }

        bookWidth = getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_width);
        bookHeight = getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_height);
        shadowWidth = getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_width_shadow);

        // The arrays are sized for the tablet maximum of five on every device, matching the cap on
        // bookCount.
        bookViews = new View[5];
        titleViews = new TextView[5];
        coverViews = new NetworkImageView[5];
        typeFlagViews = new ImageView[5];
        cardViews = new View[5];

        allSquare = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_detail_pager, container, false);
        bindBookViews(view);
        // The order matters: bindBookViews must fill the arrays before refreshBooks and
        // setClickListeners read them.
        refreshBooks();
        setClickListeners();

        // Consume all touches so they don't fall through to views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }
}
