/*
 * Wraps one SectionBean in a public field that callers may reassign.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.SectionBean;

public class GroupHolder {
    public SectionBean group;

    public GroupHolder(SectionBean group) {
        this.group = group;
    }
}
