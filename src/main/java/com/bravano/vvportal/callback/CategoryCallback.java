package com.bravano.vvportal.callback;

import com.bravano.vvportal.datasource.bean.CategoryBean;
import com.bravano.vvportal.datasource.bean.ChannelModule;

/**
 * Told when a category of a channel is tapped.
 */
public interface CategoryCallback {
    /**
     * channel is the module that the tapped category belongs to.
     */
    void onCategoryClick(CategoryBean category, ChannelModule channel);
}
