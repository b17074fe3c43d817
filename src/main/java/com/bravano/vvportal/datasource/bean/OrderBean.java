package com.bravano.vvportal.datasource.bean;

/**
 * A paid order, carried by the payment-success event.
 */
public class OrderBean {
    /** Product type as the server sends it: a number in text form. */
    public String productType;
}
