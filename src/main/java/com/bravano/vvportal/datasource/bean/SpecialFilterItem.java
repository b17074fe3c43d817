package com.bravano.vvportal.datasource.bean;

/**
 * An entry of the media filter list (a year or a month); viewType picks its holder.
 */
public class SpecialFilterItem {
    public int viewType;
}
