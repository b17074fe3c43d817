package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

/**
 * One alternative ("alt") item of an epubx book: the page it belongs to and its text.
 */
public class EpubxItem implements Serializable {

    /**
     * This is fixed so items already serialized still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public int pageNo;
    public String text;
}
