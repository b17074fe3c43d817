package com.bravano.vvportal.datasource.bean;

import java.io.Serializable;

/**
 * What a detail page shows comments for: the target's id and type.
 */
public class DetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The target id is text, unlike the int ids elsewhere; compare it as a string.
     */
    public String targetId;
    public int targetType;
    /** The book the page shows. */
    public BookItem book;
}
