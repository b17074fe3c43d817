/*
 * Holds one top category of a channel, with its child categories and cover images for pad and
 * phone. All fields are public and mutable, and the constructor assigns each parameter to the
 * field of the same name.
 */
package com.bravano.vvportal.datasource.bean;

import java.util.ArrayList;

/**
 * A top category of a category channel (row of table category_new) with its children.
 */
public class CategoryBean {
    public int id;
    public int appId;
    public String appIdentifier;
    public int companyId;
    public String companyIdentifier;
    public String name;
    public int bookCount;
    /**
     * The constructor keeps the caller's list reference, not a copy, so the caller and this object
     * share one list of children.
     */
    public ArrayList<CategoryChild> children;
    /**
     * The order within the channel is kept as a plain int; nothing in this class sorts by it.
     */
    public int order;
    public int openBookCount;
    public String coverUrl;
    public int channelId;
    public String coverPad;
    public String coverPhone;

    public CategoryBean(int id, int appId, String appIdentifier, int companyId, String companyIdentifier,
                        String name, int bookCount, ArrayList<CategoryChild> children, int order,
                        int openBookCount, String coverUrl, int channelId, String coverPad, String coverPhone) {
        this.id = id;
        this.appId = appId;
        this.appIdentifier = appIdentifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.name = name;
        this.bookCount = bookCount;
        this.children = children;
        this.order = order;
        this.openBookCount = openBookCount;
        this.coverUrl = coverUrl;
        this.channelId = channelId;
        this.coverPad = coverPad;
        this.coverPhone = coverPhone;
    }
}
