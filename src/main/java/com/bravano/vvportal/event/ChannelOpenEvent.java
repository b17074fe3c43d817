/*
 * Immutable event that carries the data for opening a channel page: every field is final and is
 * set once by the constructor.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.ChannelModule;

/**
 * Asks for a channel's page, from the group of a row's "more" button.
 */
public class ChannelOpenEvent {
    public final int groupId;
    public final String imageKey;
    public final int itemType;
    public final int itemId;
    public final int page;
    public final int channelType;
    public final ChannelModule channel;

    public ChannelOpenEvent(int groupId, String imageKey, int itemType, int itemId, int page, int channelType,
                            ChannelModule channel) {
        this.groupId = groupId;
        this.imageKey = imageKey;
        this.itemType = itemType;
        this.itemId = itemId;
        this.page = page;
        this.channelType = channelType;
        this.channel = channel;
    }
}
