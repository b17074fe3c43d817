/*
 * Wraps one ChannelModule given at construction and hands the same reference back through its
 * single getter.
 */
package com.bravano.vvportal.training.grade;

import com.bravano.vvportal.datasource.bean.ChannelModule;

public class BeanHolder {
    private ChannelModule bean;

    public BeanHolder(ChannelModule bean) {
        this.bean = bean;
    }

    public ChannelModule getBean() {
        return bean;
    }
}
