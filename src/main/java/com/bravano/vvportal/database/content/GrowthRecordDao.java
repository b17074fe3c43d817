/*
 * Stores a member's growth measurements (weight, height, head circumference and time) in
 * growth_record, keyed by gr_user_id and gr_id. Reads, updates and deletes are scoped to the
 * logged-in member's id from BaseApplication, so getMember must be non-null when they run.
 * insertRecord instead takes the user id from the record itself. replaceAllRecords swaps the
 * member's whole set by deleting their rows and inserting the given list.
 */
package com.bravano.vvportal.database.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.bean.GrowthRecord;
import com.bravano.vvportal.database.helper.core.SqlDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 「成长记录」每条成长 / GrowthRecord 相关数据查询 / 操作。
 */
public class GrowthRecordDao {
    /**
     * Double-checked singleton; volatile makes the unlocked read safe to publish the instance.
     */
    private static volatile GrowthRecordDao instance;

    private GrowthRecordDao() {
    }

    public static GrowthRecordDao getInstance() {
        if (instance == null) {
            synchronized (GrowthRecordDao.class) {
                if (instance == null) {
                    instance = new GrowthRecordDao();
                }
            }
        }
        return instance;
    }


    /**
     * 删除某条成长记录。
     */
    public void deleteRecord(SqlDatabase db, GrowthRecord record) {
        // Matching on the member as well as gr_id leaves another member's row with the same gr_id
        // untouched.
        db.delete("growth_record",
                "gr_user_id =? AND gr_id =?",
                new String[]{String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(record.id)});
    }

    /**
     * 插入成长记录。
     */
    public void insertRecord(SqlDatabase db, GrowthRecord record) {
        ContentValues values = new ContentValues();
        values.put("gr_weight", record.weight);
        values.put("gr_height", record.height);
        values.put("gr_head_cir", record.headCir);
        values.put("gr_ct", record.createTime);
        values.put("gr_id", record.id);
        // Unlike the other methods, the user id comes from the record, so it may differ from the
        // logged-in member.
        values.put("gr_user_id", record.userId);
        db.insert("growth_record", null, values);
    }

    /**
     * 获取所有成长记录（按记录时间倒序）。
     */
    public List<GrowthRecord> getAllRecords(SqlDatabase db) {
        List<GrowthRecord> list = new ArrayList<>();
        Cursor c = db.query("growth_record", null,
                "gr_user_id =?",
                new String[]{String.valueOf(BaseApplication.instance.getMember().id)},
                null, null, "gr_ct DESC ");
        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("gr_id"));
                double weight = c.getDouble(c.getColumnIndex("gr_weight"));
                double height = c.getDouble(c.getColumnIndex("gr_height"));
                double headCir = c.getDouble(c.getColumnIndex("gr_head_cir"));
                long ct = c.getLong(c.getColumnIndex("gr_ct"));
                // The user id is set from the current member, which the where clause already
                // guarantees; the gr_user_id column is not read.
                list.add(new GrowthRecord(id, BaseApplication.instance.getMember().id, weight, height, headCir, ct));
            }
        }
        db.closeCursor(c);
        return list;
    }

    /**
     * 获取最新一条成长记录（按记录时间倒序取第一条）。
     *
     * @return 最新成长记录，若无记录返回 null
     */
    public GrowthRecord getLatestRecord(SqlDatabase db) {
        GrowthRecord latest = null;
        Cursor c = db.query("growth_record", null,
                "gr_user_id =?",
                new String[]{String.valueOf(BaseApplication.instance.getMember().id)},
                null, null, "gr_ct DESC ");
        // The first moveToNext lands on the row with the largest gr_ct; with no rows, null is
        // returned.
        if (c != null && c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex("gr_id"));
            double weight = c.getDouble(c.getColumnIndex("gr_weight"));
            double height = c.getDouble(c.getColumnIndex("gr_height"));
            double headCir = c.getDouble(c.getColumnIndex("gr_head_cir"));
            long ct = c.getLong(c.getColumnIndex("gr_ct"));
            latest = new GrowthRecord(id, BaseApplication.instance.getMember().id, weight, height, headCir, ct);
        }
        db.closeCursor(c);
        return latest;
    }

    /**
     * 更新成长记录。
     */
    public void updateRecord(SqlDatabase db, GrowthRecord record) {
        // gr_id and gr_user_id are not put in the values, so the row keeps its key and only the
        // measurements and time change.
        String[] whereArgs = {String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(record.id)};
        ContentValues values = new ContentValues();
        values.put("gr_weight", record.weight);
        values.put("gr_height", record.height);
        values.put("gr_head_cir", record.headCir);
        values.put("gr_ct", record.createTime);
        db.update("growth_record", values,
                "gr_user_id =? AND gr_id =?", whereArgs);
    }

    /**
     * 全量覆盖当前用户的成长记录：先删后插。
     */
    public void replaceAllRecords(SqlDatabase db, List<GrowthRecord> records) {
        // 1. 删除当前用户所有旧记录
        db.delete("growth_record",
                "gr_user_id =?",
                new String[]{String.valueOf(BaseApplication.instance.getMember().id)});
        // 2. 逐条插入最新数据
        ContentValues values = new ContentValues();
        // One ContentValues is reused and cleared per row; gr_user_id is always the current
        // member, whatever record.userId holds, and an empty list leaves the member with no rows.
        for (GrowthRecord record : records) {
            values.clear();
            values.put("gr_id", record.id);
            values.put("gr_user_id", BaseApplication.instance.getMember().id);
            values.put("gr_weight", record.weight);
            values.put("gr_height", record.height);
            values.put("gr_head_cir", record.headCir);
            values.put("gr_ct", record.createTime);
            db.insert("growth_record", null, values);
        }
    }
}
