package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.ChannelModule;
import com.bravano.vvportal.datasource.bean.ItemGroup;

/**
 * Bundles an ItemGroup, stored as org, with an index and a ChannelModule section; all three are
 * final.
 */
public class OrgIndexHolder {
    public final ItemGroup org;
    public final int index;
    public final ChannelModule section;

    /**
     * The index is not checked against the group or the section.
     */
    public OrgIndexHolder(ItemGroup org, int index, ChannelModule section) {
        this.org = org;
        this.index = index;
        this.section = section;
    }
}
