package com.bravano.vvportal.callback;

import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;

/**
 * Told when a book or a series of a list or grid is tapped.
 */
public interface BookCallback {
    void onBookSelected(BookItem book);

    /**
     * channel is the module under which the tapped series was shown.
     */
    void onSeriesSelected(ItemGroup series, ChannelModule channel);
}
