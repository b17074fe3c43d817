/*
 * Pairs a ProductBean with a boolean in private final fields; the two getters are the only way to
 * read them, and no setter exists.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.ProductBean;

public class ProductFlagHolder {
    private final ProductBean product;
    private final boolean flag;

    public ProductFlagHolder(ProductBean product, boolean flag) {
        this.product = product;
        this.flag = flag;
    }

    public ProductBean getProduct() {
        return product;
    }

    public boolean isFlag() {
        return flag;
    }
}
