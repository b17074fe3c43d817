package com.bravano.vvportal.datasource.bean;

/**
 * A paid order; its product type says what was bought (20 a VIP membership).
 */
public class OrderBean {
    /**
     * Text, so compare it with "20", not with the number 20.
     */
    public String productType;
}
