/*
 * Wraps a NewsBean in a public, reassignable field named wrapped.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.NewsBean;

public class WrapperHolder {
    public NewsBean wrapped;

    public WrapperHolder(NewsBean wrapped) {
        this.wrapped = wrapped;
    }
}
