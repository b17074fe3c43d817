/*
 * Holds one child category under a parent category. It carries the same company and app fields as
 * CategoryBean, plus parentId. The constructor copies each parameter into the field of the same
 * name, and every field stays public and mutable.
 */
package com.bravano.vvportal.datasource.bean;

/**
 * A child category (row of table category_child_new); id -1 is the synthetic "All" entry.
 */
public class CategoryChild {
    public int id;
    public int appId;
    public String appIdentifier;
    public int companyId;
    public String companyIdentifier;
    /**
     * Holds the id of the parent CategoryBean; nothing in this class checks that the parent
     * exists.
     */
    public int parentId;
    public String name;
    public int bookCount;
    public int order;
    public int openBookCount;
    public int channelId;

    public CategoryChild(int id, int appId, String appIdentifier, int companyId, String companyIdentifier,
                         int parentId, String name, int bookCount, int order, int openBookCount, int channelId) {
        this.id = id;
        this.appId = appId;
        this.appIdentifier = appIdentifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.parentId = parentId;
        this.name = name;
        this.bookCount = bookCount;
        this.order = order;
        this.openBookCount = openBookCount;
        this.channelId = channelId;
    }
}
