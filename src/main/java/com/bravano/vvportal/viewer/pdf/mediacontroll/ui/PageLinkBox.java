package com.bravano.vvportal.viewer.pdf.mediacontroll.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.bravano.vvportal.reader.core.media.model.PageInfo;

/**
 * A plain view marking a link area on a page; a tap hands the link and its page to the
 * {@link Listener} its context implements (the book viewer).
 */
public class PageLinkBox extends View {

    /** Told when a page's link area or media box is tapped. */
    public interface Listener {
        void onPageLinkClick(PageLinkBox box, PageInfo pageInfo);

        void onPageBoxClick(PageBox box);
    }

    private PageInfo pageInfo;

    public PageLinkBox(Context context) {
        super(context);
        setBackgroundColor(0x33FFC107);
        setOnClickListener(v -> {
            Listener listener = listenerOf(getContext());
            if (listener != null) {
                listener.onPageLinkClick(this, pageInfo);
            }
        });
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /** The listener a view's context (or a context it wraps) implements, or null. */
    static Listener listenerOf(Context context) {
        while (context != null) {
            if (context instanceof Listener) {
                return (Listener) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
