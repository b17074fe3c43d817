/*
 * Holds point_record rows (assignment, user, points). insertRecords only appends, so replacing the
 * whole set takes clearRecords first; getRecords reads every row back with no ordering.
 */
package com.bravano.vvportal.database.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.PointRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 「积分奖励记录」表 point_record 的全量替换与查询。
 */
public class PointRecordDao {
    private static volatile PointRecordDao instance;

    private PointRecordDao() {
    }

    public static PointRecordDao getInstance() {
        if (instance == null) {
            synchronized (PointRecordDao.class) {
                if (instance == null) {
                    instance = new PointRecordDao();
                }
            }
        }
        return instance;
    }


    /** 清空全部积分奖励记录。 */
    public void clearRecords(SqlDatabase db) {
        // "1=1" matches every row, emptying the table.
        db.delete("point_record", "1=1", null);
    }

    /** 批量插入积分奖励记录。 */
    public void insertRecords(SqlDatabase db, List<PointRecord> rewards) {
        ContentValues cv = new ContentValues();
        // cv is reused and cleared for each reward; each reward becomes one row, with no check for
        // duplicates.
        for (PointRecord reward : rewards) {
            cv.clear();
            cv.put("assignment_id", reward.assignmentId);
            cv.put("user_id", reward.userId);
            cv.put("point", reward.point);
            db.insert("point_record", null, cv);
        }
    }

    /** 全量读取积分奖励记录。 */
    public List<PointRecord> getRecords(SqlDatabase db) {
        List<PointRecord> list = new ArrayList<>();
        Cursor c = db.query("point_record", null, null, null, null, null, null);
        // The null test in the loop condition turns a null cursor into an empty list.
        while (c != null && c.moveToNext()) {
            // Values are passed in the order user_id, point, assignment_id, which differs from the
            // insert order.
            list.add(new PointRecord(
                    c.getInt(c.getColumnIndex("user_id")),
                    c.getInt(c.getColumnIndex("point")),
                    c.getInt(c.getColumnIndex("assignment_id"))
            ));
        }
        db.closeCursor(c);
        return list;
    }

}
