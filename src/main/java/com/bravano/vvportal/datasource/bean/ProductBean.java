package com.bravano.vvportal.datasource.bean;

/**
 * A product that can be bought.
 */
public class ProductBean {
}
