package com.bravano.vvportal.baby.bean;

/**
 * One growth measurement of the member's baby (row of growth_record).
 */
public class GrowthRecord {
    public int id;
    public int userId;
    /** Weight, height and head circumference as the member entered them. */
    public double weight;
    public double height;
    public double headCir;
    /** When the measurement was recorded. */
    public long createTime;

    /**
     * Stores the values as given, in field order; nothing is checked or converted.
     */
    public GrowthRecord(int id, int userId, double weight, double height, double headCir, long createTime) {
        this.id = id;
        this.userId = userId;
        this.weight = weight;
        this.height = height;
        this.headCir = headCir;
        this.createTime = createTime;
    }
}
