package com.bravano.vvportal.datasource.bean;

/**
 * A news entry carried by WrapperHolder events; no member is read yet.
 */
public class NewsBean {
}
