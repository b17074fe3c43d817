/*
 * Shows a book's details from a DetailBean passed in the arguments, and sends button taps to the
 * host activity or to listeners set from outside. The bean survives recreation with the arguments,
 * but the listeners do not.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.callback.BookActionListener;
import com.bravano.vvportal.callback.ChannelCallback;
import com.bravano.vvportal.callback.QuizListener;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.DetailBean;
import com.bravano.vvportal.util.BookNameUtil;

import cn.touchv.aBEhoH1.R;

/**
 * The detail tab: the book's name, author and introduction, with read, share and download buttons.
 */
public class DetailFragment extends Fragment {
    private BookActionListener shareListener;
    private QuizListener quizListener;
    private ChannelCallback downloadListener;

    /**
     * The bean is stored as Serializable under the key "detail", which onCreateView reads back.
     */
    public static DetailFragment newInstance(DetailBean detailBean) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", detailBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listeners are held only in fields, not in the arguments, so they must be set on every
     * new instance, including one the system recreates, before the share or download button is
     * tapped.
     */
    public void setListeners(BookActionListener shareListener, QuizListener quizListener,
                             ChannelCallback downloadListener) {
        this.shareListener = shareListener;
        this.quizListener = quizListener;
        this.downloadListener = downloadListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        DetailBean detail = (DetailBean) requireArguments().getSerializable("detail");
        // With no bean or no book, the plain layout is returned with its default text and no click
        // handlers.
        if (detail == null || detail.book == null) {
            return view;
        }
        BookItem book = detail.book;
        BookNameUtil.setBookName(view.findViewById(R.id.tv_detail_name), book);
        ((TextView) view.findViewById(R.id.tv_detail_author)).setText(book.author);
        ((TextView) view.findViewById(R.id.tv_detail_intro)).setText(book.intro);
        // The host must be a HostActivity, or this cast throws when Read is tapped.
        view.findViewById(R.id.btn_detail_read).setOnClickListener(v -> ((HostActivity) requireActivity()).openReader(book));
        view.findViewById(R.id.btn_detail_share).setOnClickListener(v -> shareListener.onBookClick(book));
        view.findViewById(R.id.btn_detail_download).setOnClickListener(v -> downloadListener.onDownloadClick(book));
        return view;
    }
}
