/*
 * Pairs a BookInfo with a ClassroomBook in final fields, taking them in the opposite argument
 * order to ProductSectionHolder, whose fields can be reassigned.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.datasource.bean.BookInfo;
import com.bravano.vvportal.datasource.bean.ClassroomBook;

public class SwappedPairHolder {
    public final BookInfo section;
    public final ClassroomBook product;

    public SwappedPairHolder(BookInfo section, ClassroomBook product) {
        this.section = section;
        this.product = product;
    }
}
