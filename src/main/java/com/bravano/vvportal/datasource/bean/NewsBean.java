package com.bravano.vvportal.datasource.bean;

/**
 * A news entry carried by WrapperHolder events.
 */
public class NewsBean {
}
