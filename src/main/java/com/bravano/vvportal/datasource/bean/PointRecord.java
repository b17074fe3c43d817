package com.bravano.vvportal.datasource.bean;

/**
 * Points a member was rewarded for one assignment (row of point_record).
 */
public class PointRecord {
    public int userId;
    /**
     * Reward for this one assignment only; a member's total is the sum over their records.
     */
    public int point;
    public int assignmentId;

    public PointRecord(int userId, int point, int assignmentId) {
        this.userId = userId;
        this.point = point;
        this.assignmentId = assignmentId;
    }
}
