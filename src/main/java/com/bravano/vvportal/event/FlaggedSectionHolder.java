package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.ChannelModule;

/**
 * The section can be reassigned after construction, but the flag is final.
 */
public class FlaggedSectionHolder {
    public ChannelModule section;
    public final boolean flag;

    public FlaggedSectionHolder(ChannelModule section, boolean flag) {
        this.section = section;
        this.flag = flag;
    }
}
