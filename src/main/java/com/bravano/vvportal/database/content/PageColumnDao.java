/*
 * Records column_count and column_is_over for each (channel, book) pair in page_column. saveColumn
 * is an upsert: hasPageColumn checks for an existing pair, and the values are then updated or
 * inserted. saveColumns runs it over a list, sharing one ContentValues.
 */
package com.bravano.vvportal.database.content;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.PageColumn;

import java.util.List;

/**
 * 「栏目」页面分组索引（page_column）相关查询 / 保存。
 */
public class PageColumnDao {
    private static volatile PageColumnDao instance;

    private PageColumnDao() {
    }

    public static PageColumnDao getInstance() {
        if (instance == null) {
            synchronized (PageColumnDao.class) {
                if (instance == null) {
                    instance = new PageColumnDao();
                }
            }
        }
        return instance;
    }


    /**
     * 判断指定栏目内该书是否已有 column 记录（用于决定 insert 还是 update）。
     *
     * @param channelId 栏目 id。
     * @param bookId    书 id。
     */
    public boolean hasPageColumn(SqlDatabase db, int channelId, int bookId) {
        String[] whereArgs = new String[]{String.valueOf(channelId), String.valueOf(bookId)};
        Cursor c = db.query("page_column", new String[]{"column_is_over"},
                "channel_id =? AND book_id =?", whereArgs, null, null, null);
        // Only whether a row exists for the pair; column_is_over is not read.
        boolean result = (c != null && c.getCount() != 0);
        db.closeCursor(c);
        return result;
    }

    /**
     * 查询某 [栏目 + 书] 内的分组信息。
     *
     * @param channelId 栏目 id。
     * @param bookId    书 id。
     * @return 存在则返回 {@link PageColumn}，否则 null。
     */
    public PageColumn getPageColumn(SqlDatabase db, int channelId, int bookId) {
        String[] whereArgs = new String[]{String.valueOf(channelId), String.valueOf(bookId)};
        Cursor c = db.query("page_column", null,
                "channel_id =? AND book_id =?", whereArgs, null, null, null);
        PageColumn column = null;
        // Only the first matching row is read; with none, null is returned.
        if (c != null && c.moveToNext()) {
            int isOver = c.getInt(c.getColumnIndex("column_is_over"));
            int count = c.getInt(c.getColumnIndex("column_count"));
            // The constructor receives count before isOver, the reverse of the read order above.
            column = new PageColumn(channelId, bookId, count, isOver);
        }
        db.closeCursor(c);
        return column;
    }

    /** 保存单本书的栏目信息，已存在则更新。 */
    public void saveColumn(SqlDatabase db, ContentValues values, BookItem book, int columnChannelId) {
        // saveColumns passes the same ContentValues for every book, so without this clear a field
        // skipped for this book would carry the previous book's value.
        values.clear();
        values.put("book_id", book.id);
        if (columnChannelId != -1)
            values.put("channel_id", columnChannelId);
        // -1 means not set, and the field is left out, so an update keeps the stored value:
        // columnIsOver 1 with columnCount -1 writes book_id, channel_id and column_is_over only.
        if (book.columnIsOver != -1)
            values.put("column_is_over", book.columnIsOver);
        if (book.columnCount != -1)
            values.put("column_count", book.columnCount);
        // The existence check and the update key both use columnChannelId exactly as passed in.
        if (hasPageColumn(db, columnChannelId, book.id))
            db.update("page_column", values, "book_id =? AND channel_id =?",
                    new String[]{String.valueOf(book.id), String.valueOf(columnChannelId)});
        else
            db.insert("page_column", "channel_id", values);
    }

    public void saveColumns(SqlDatabase db, List<BookItem> books, int channelId) {
        // A single ContentValues serves all books; saveColumn resets it on each call.
        ContentValues columnValues = new ContentValues();
        for (BookItem book : books) {
            saveColumn(db, columnValues, book, channelId);
        }
    }

}
