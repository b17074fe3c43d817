package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.content.BookShelfDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookShelfItem;

import java.util.List;

/**
 * Queries over several books or series at once, and shelf changes that the shelf screen makes.
 */
public class BookSetDao {

    /**
     * "column IN (…)" for the numeric ids of a comma list; other tokens are left out.
     */
    public static StringBuilder buildInClause(String commaIds, String column) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        String separator = "";
        for (String id : commaIds.split(",")) {
            try {
                sb.append(separator).append(Integer.parseInt(id.trim()));
                separator = ",";
            } catch (NumberFormatException ignored) {
            }
        }
        return sb.append(")");
    }

    /**
     * Clears the new-books mark of the series on the member's shelf, in the background.
     */
    public static void resetNewMark(int seriesId) {
        // The member id is read when the task runs, not when the method is called.
        BaseApplication.instance.executor.execute(() -> {
            SqlDatabase db = DbManager.getInstance().openDatabase();
            try {
                // Only series rows (type 2) are touched.
                db.execSQL("UPDATE book_shelf SET item_add_book_count = 0 WHERE type = 2 AND id = ? AND member_id = ?",
                        new Object[]{seriesId, BaseApplication.instance.getMemberId()});
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Takes the items off the member's shelf, in the background.
     */
    public static void deleteBookSets(List<BookShelfItem> items) {
        // The list is read later on the executor thread, so the caller must not change it after
        // this call.
        BaseApplication.instance.executor.execute(() -> {
            SqlDatabase db = DbManager.getInstance().openDatabase();
            try {
                for (BookShelfItem item : items) {
                    BookShelfDao.getInstance().deleteByMemberIdAndType(db, BaseApplication.instance.getMemberId(),
                            item.book.id, item.type);
                }
            } finally {
                // Always runs, so the open made above is matched by a close even if a delete
                // throws.
                DbManager.getInstance().closeDatabase();
            }
        });
    }
}
