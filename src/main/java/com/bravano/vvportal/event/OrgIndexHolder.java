package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;

/**
 * A series of a channel row, with its index in the row and the channel; all three are final.
 */
public class OrgIndexHolder {
    public final ItemGroup series;
    public final int index;
    public final ChannelModule channel;

    /**
     * The index is not checked against the group or the channel.
     */
    public OrgIndexHolder(ItemGroup series, int index, ChannelModule channel) {
        this.series = series;
        this.index = index;
        this.channel = channel;
    }
}
