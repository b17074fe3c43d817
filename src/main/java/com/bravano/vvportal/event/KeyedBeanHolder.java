/*
 * Pairs a String key with a ProductBean, both private and final, readable only through the
 * getters.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.ProductBean;

public class KeyedBeanHolder {
    private final ProductBean bean;
    private final String key;

    /**
     * The key comes first in the argument list, before the bean.
     */
    public KeyedBeanHolder(String key, ProductBean bean) {
        this.key = key;
        this.bean = bean;
    }

    public ProductBean getBean() {
        return bean;
    }

    public String getKey() {
        return key;
    }
}
