package com.bravano.vvportal.callback;

import com.bravano.vvportal.datasource.bean.BookItem;

/**
 * Told when a channel's item asks for an action; the detail page's download button uses it.
 */
public interface ChannelCallback {
    void onDownloadClick(BookItem book);
}
