/*
 * Pairs a ClassroomBook with a BookInfo in public fields that may be reassigned after
 * construction.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.ClassroomBook;
import com.bravano.vvportal.datasource.bean.BookInfo;

public class ProductSectionHolder {
    public ClassroomBook product;
    public BookInfo section;

    public ProductSectionHolder(ClassroomBook product, BookInfo section) {
        this.product = product;
        this.section = section;
    }
}
