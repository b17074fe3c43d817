/*
 * Reads and writes download_record rows, each one good of an item, where item_kind tells books (1)
 * from series (2). The id queries return item ids as strings, filtered by kind and download
 * status. getProgressList turns an item's rows into DownloadProgress objects, and saveGoods
 * updates or inserts rows keyed by record, item and kind. Every method takes an open database from
 * the caller and closes only its own cursors.
 */
package com.bravano.vvportal.database.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BaseItem;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.DownloadProgress;

import java.util.ArrayList;

/**
 * The goods of books (kind 1) and series (kind 2) with their download state, in download_record.
 */
public class DownloadRecordDao {
    private static final DownloadRecordDao instance = new DownloadRecordDao();

    public static DownloadRecordDao getInstance() {
        return instance;
    }

    /**
     * The ids of the books being downloaded.
     */
    public ArrayList<String> getDownloadingIds(SqlDatabase db) {
        return getItemIds(db, 1, DownloadProgress.STATUS_DOWNLOADING);
    }

    /**
     * The ids of the items of this kind with goods in this download state.
     */
    ArrayList<String> getItemIds(SqlDatabase db, int kind, int status) {
        ArrayList<String> ids = new ArrayList<>();
        // Grouping by item_id returns each item once even when several of its goods share the
        // status.
        Cursor c = db.query("download_record", new String[]{"item_id"}, "item_kind =? AND status =?",
                new String[]{String.valueOf(kind), String.valueOf(status)}, "item_id", null, null);
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        db.closeCursor(c);
        return ids;
    }

    /**
     * The ids of a comma list, blanks left out; null gives an empty list.
     */
    public ArrayList<String> splitIds(String commaIds) {
        ArrayList<String> ids = new ArrayList<>();
        if (commaIds != null) {
            // For example " 3, ,5" yields "3" and "5": blank tokens are dropped after trimming,
            // and the ids stay strings without being checked as numbers.
            for (String id : commaIds.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    public ArrayList<DownloadProgress> getProgressList(SqlDatabase db, int itemId, int kind) {
        ArrayList<DownloadProgress> list = new ArrayList<>();
        // A null column list reads every column, and ordering by record_id keeps the goods in
        // record order.
        Cursor c = db.query("download_record", null, "item_id =? AND item_kind =?",
                new String[]{String.valueOf(itemId), String.valueOf(kind)}, null, null, "record_id");
        while (c.moveToNext()) {
            DownloadProgress progress = new DownloadProgress();
            progress.id = c.getInt(c.getColumnIndex("record_id"));
            progress.goodsId = c.getInt(c.getColumnIndex("goods_id"));
            progress.chargeType = c.getInt(c.getColumnIndex("charge_type"));
            progress.price = c.getDouble(c.getColumnIndex("price"));
            progress.unitPrice = c.getDouble(c.getColumnIndex("unit_price"));
            progress.quantity = c.getInt(c.getColumnIndex("quantity"));
            // excluded is stored as 1 or 0; any other value reads as false.
            progress.excluded = c.getInt(c.getColumnIndex("excluded")) == 1;
            progress.status = c.getInt(c.getColumnIndex("status"));
            progress.progress = c.getInt(c.getColumnIndex("progress"));
            list.add(progress);
        }
        db.closeCursor(c);
        return list;
    }

    /**
     * Stores the item's goods; an entry already stored keeps its download state.
     */
    public void saveGoods(SqlDatabase db, ArrayList<DownloadProgress> goods, BaseItem item) {
        if (goods == null) {
            return;
        }
        // Any item that is not a BookItem is stored as kind 2.
        String kind = item instanceof BookItem ? "1" : "2";
        ContentValues values = new ContentValues();
        for (DownloadProgress entry : goods) {
            values.clear();
            values.put("goods_id", entry.goodsId);
            values.put("charge_type", entry.chargeType);
            values.put("price", entry.price);
            values.put("unit_price", entry.unitPrice);
            values.put("quantity", entry.quantity);
            values.put("excluded", entry.excluded ? 1 : 0);
            String[] args = {String.valueOf(entry.id), String.valueOf(item.id), kind};
            // Only the price fields are updated, so an existing row keeps its status and progress.
            // When no row matches record, item and kind, the keys are added and a new row is
            // inserted. Example: a good with record 7 of book 3 updates the row with record_id 7,
            // item_id 3 and item_kind 1, or inserts that row when it is absent.
            if (db.update("download_record", values, "record_id =? AND item_id =? AND item_kind =?", args) == 0) {
                values.put("record_id", entry.id);
                values.put("item_id", item.id);
                values.put("item_kind", kind);
                db.insert("download_record", null, values);
            }
        }
    }
}
