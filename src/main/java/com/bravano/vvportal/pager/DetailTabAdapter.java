/*
 * Supplies the fragments for a detail screen's tabs, one per entry in the titles array, which also
 * gives the tab labels. The first tab is always the detail fragment. A tab whose title equals the
 * localized discuss string becomes an evaluation fragment, and every other tab becomes a media
 * fragment. Listeners given to the constructor are attached to the fragments as they are created.
 */
package com.bravano.vvportal.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.base.BaseTabPagerAdapter;
import com.bravano.vvportal.callback.BookActionListener;
import com.bravano.vvportal.callback.ChannelCallback;
import com.bravano.vvportal.callback.CommentListener;
import com.bravano.vvportal.callback.QuizListener;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.DetailBean;
import com.bravano.vvportal.evaluate.EvaluateFragment;
import com.bravano.vvportal.fragment.DetailFragment;
import com.bravano.vvportal.multimedia.SpecialDetailMedia.MediaProvider;
import com.bravano.vvportal.multimedia.fragment.MediaFragment;

public class DetailTabAdapter extends BaseTabPagerAdapter {
    private final MediaProvider mediaProvider;
    private final String[] titles;
    private final QuizListener quizListener;
    private final DetailBean detailBean;
    private final BookItem packageBean;
    private final String discussTitle;
    private final BookActionListener shareListener;
    private final ChannelCallback downloadListener;
    private CommentListener commentListener;

    public DetailTabAdapter(FragmentManager fm, boolean hasMedia, DetailBean detailBean, MediaProvider mediaProvider, BookItem packageBean, CommentListener commentListener,
                            BookActionListener shareListener, QuizListener quizListener, ChannelCallback downloadListener, boolean hasEvaluate, String[] titles) {
        super(fm);
        this.titles = titles;
        this.mediaProvider = mediaProvider;
        this.packageBean = packageBean;
        this.detailBean = detailBean;
        this.commentListener = commentListener;
        this.shareListener = shareListener;
        this.quizListener = quizListener;
        this.downloadListener = downloadListener;
        // Read once here; getItem compares titles against it with String.equals, so only an exact
        // match produces the evaluation fragment.
        this.discussTitle =  BaseApplication.instance.getString(R.string.discuss);
    }

    @Override
    public Fragment getItem(int position) {
        // Read before the position check, so titles must hold an entry for every position below
        // getCount, including 0.
        String title = titles[position];
        // Position 0 is checked first, so it yields the detail fragment even if its title is the
        // discuss string.
        if (position == 0) {
            DetailFragment detailFragment = DetailFragment.newInstance(detailBean);
            detailFragment.setListeners(shareListener, quizListener, downloadListener);
            return detailFragment;
        } else if (title.equals(discussTitle)) {
            // A null detailBean gives a null target id and target type 0 instead of throwing.
            return EvaluateFragment.newInstance(detailBean != null ? detailBean.targetId : null, 0, detailBean != null ? detailBean.targetType : 0);
        } else {
            // Each call creates a new MediaFragment from the same provider and package.
            MediaFragment mediaFragment = MediaFragment.newInstance(mediaProvider, packageBean, -1, true, false);
            mediaFragment.setCommentListener(commentListener);
            return mediaFragment;
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
