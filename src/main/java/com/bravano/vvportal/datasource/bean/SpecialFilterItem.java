package com.bravano.vvportal.datasource.bean;

/**
 * An entry of the media filter list (a year or a month); viewType picks its holder.
 */
public class SpecialFilterItem {
    /** 1 for a year row, 2 for a month row. */
    public int viewType;
    /**
     * A month row keeps its year too, so the same month of two years stays apart.
     */
    public int year;
    /** 1 to 12; unused by a year row. */
    public int month;
}
