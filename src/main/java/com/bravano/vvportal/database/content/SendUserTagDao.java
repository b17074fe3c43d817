/*
 * Stores (user, service id, service type) tags in send_user_tag, adding them one at a time,
 * reading them all at once, and clearing them in one call.
 */
package com.bravano.vvportal.database.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.SendUserTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 表 send_user_tag 的写入 / 查询 / 清空。
 */
public class SendUserTagDao {
    private static volatile SendUserTagDao instance;

    private SendUserTagDao() {
    }

    public static SendUserTagDao getInstance() {
        if (instance == null) {
            synchronized (SendUserTagDao.class) {
                if (instance == null) {
                    instance = new SendUserTagDao();
                }
            }
        }
        return instance;
    }


    /**
     * Every call adds a new row from a fresh ContentValues; an identical existing row is not
     * checked for.
     */
    public void insertUserTag(SqlDatabase db, SendUserTag sendUserTag) {
        ContentValues values = new ContentValues();
        values.put("sut_user_id", sendUserTag.userId);
        values.put("sut_service_id", sendUserTag.serviceId);
        values.put("sut_service_type", sendUserTag.serviceType);

        db.insert("send_user_tag", null, values);
    }

    /**
     * 清空全部记录
     */
    public void clearUserTags(SqlDatabase db) {
        // "1=1" matches every row.
        db.delete("send_user_tag", "1=1", null);
    }

    /**
     * 查询全部记录
     */
    public List<SendUserTag> getUserTags(SqlDatabase db) {
        List<SendUserTag> list = new ArrayList<>();
        Cursor cursor = db.query("send_user_tag", null, null, null, null, null, null);
        // A null cursor fails the loop condition and yields an empty list.
        while (cursor != null && cursor.moveToNext()) {
            list.add(new SendUserTag(
                    cursor.getInt(cursor.getColumnIndex("sut_user_id")),
                    cursor.getInt(cursor.getColumnIndex("sut_service_id")),
                    cursor.getInt(cursor.getColumnIndex("sut_service_type"))
            ));
        }
        db.closeCursor(cursor);
        return list;
    }
}
