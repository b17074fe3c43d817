package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.ChannelModule;

/**
 * The channel can be reassigned after construction, but the flag is final.
 */
public class FlaggedSectionHolder {
    public ChannelModule channel;
    public final boolean flag;

    public FlaggedSectionHolder(ChannelModule channel, boolean flag) {
        this.channel = channel;
        this.flag = flag;
    }
}
