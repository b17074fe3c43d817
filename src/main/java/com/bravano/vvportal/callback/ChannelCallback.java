package com.bravano.vvportal.callback;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;

/**
 * Told when a channel, or the download of a channel's book, is asked for.
 */
public interface ChannelCallback {
    /**
     * Called to open the channel's own page.
     */
    void onChannelClick(ChannelModule channel);

    /**
     * Called to download this one book of a channel.
     */
    void onDownloadClick(BookItem book);
}
