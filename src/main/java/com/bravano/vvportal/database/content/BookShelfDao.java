/*
 * Builds the logged-in member's shelf from the book_shelf table, where rows of type 1 are joined
 * with book and rows of type 2 with series, and each row becomes a BookShelfItem carrying its add
 * time and order number. loadShelfItems is the entry point. It fetches the available-series list
 * once, passes it to both shelf loaders and to the recent-book list taken from BookShelfManager,
 * and returns the shelf items and recent books as a Pair. Each series row gets an id-to-position
 * map and an overall status and progress, computed from its books' statuses, before it is listed.
 * The three loaders return empty lists when no member is logged in.
 */
package com.bravano.vvportal.database.content;

import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.access.session.DatabaseSession;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.BookcaseRecord;
import com.bravano.vvportal.datasource.bean.BookItem;
import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.bookshelf.record.BookReadRecordManager;
import com.bravano.vvportal.record.BookShelfManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 「书架」数据查询 / 拼装（按书籍、系列、默认全部分组）。
 */
public class BookShelfDao {
    /**
     * Volatile so a thread passing the unlocked null check in getInstance sees a fully built
     * object; the second check inside the lock keeps two racing callers from creating two
     * instances.
     */
    private static volatile BookShelfDao instance;

    private BookShelfDao() {
    }

    public static BookShelfDao getInstance() {
        if (instance == null) {
            synchronized (BookShelfDao.class) {
                if (instance == null) {
                    instance = new BookShelfDao();
                }
            }
        }
        return instance;
    }


    /**
     * The 5 most recent records from BookShelfManager make up the default list returned beside the shelf.
     */
    private ArrayList<BookItem> loadDefaultBooks(SqlDatabase db, DatabaseSession session,ArrayList<String> availableSeries) {
        // Can return fewer than 5 books: a record whose book row is missing adds nothing, and with
        // no member the list is empty.
        return loadBooksByType(db, session, availableSeries, 5);
    }

    // -------------------- Series helpers --------------------------------

    private boolean isStatusEnabled(ItemGroup series) {
        return BookReadRecordManager.getInstance().isStatusEnabled(series);
    }

    /**
     * 根据系列内每本书的 status 计算系列整体进度，写回 series 对象。
     */
    private void applyProgress(ItemGroup series) {
        // Passing -1 makes chooseStatus always return its default, so here status depends only on
        // the counts: any reading book gives 1, otherwise any status-4 book gives 4, otherwise 2,
        // unless every book is complete or every book is unread.
        int[] result = computeSeriesProgress(series, -1);
        series.status = result[0];
        series.progress = result[1];
    }

    /**
     * @param fallbackStatus 不为 0、2、-1 且 {@link #isStatusEnabled} 通过时直接使用；否则返回默认值
     */
    private int chooseStatus(ItemGroup series, int fallbackStatus, int defaultStatus) {
        // A fallback is used only if it is not -1, 0 or 2 and isStatusEnabled passes; for example,
        // fallback 4 with status enabled returns 4, while fallback 2 always yields the default.
        if (fallbackStatus == 2 || fallbackStatus == 0
                || !isStatusEnabled(series) || fallbackStatus == -1) {
            return defaultStatus;
        }
        return fallbackStatus;
    }

    /**
     * 统计系列内各书的状态，返回 {状态, 进度百分比}。
     */
    public int[] computeSeriesProgress(ItemGroup series, int fallbackStatus) {
        // A null series gives {0, 0}; past this point series.books must be non-null, since its
        // size is read directly.
        if (series == null) return new int[]{0, 0};
        ArrayList<BookItem> books = series.books;
        int size = books.size();
        int readingCnt = 0, completeCnt = 0, allCompleteCnt = 0, noneCnt = 0;
        for (BookItem book : books) {
            // Books with any other status, such as 2, raise no counter, which keeps the series out
            // of both the all-complete and the all-unread branches.
            switch (book.status) {
                case 0:
                    noneCnt++;
                    break;
                case 1:
                    readingCnt++;
                    break;
                case 3:
                    completeCnt++;
                    break;
                case 4:
                    allCompleteCnt++;
                    break;
            }
        }
        int status;
        int progress;
        // An empty book list matches here first (0 == 0), so a series with no books reports status
        // 3 and progress 100.
        if (completeCnt == size) {
            status = 3;
            progress = 100;
        } else if (noneCnt == size) {
            status = 0;
            progress = 0;
        } else {
            // Progress is the truncated share of status-3 books, for example 2 complete of 3 gives
            // (int) 66.67 = 66.
            progress = (int) (completeCnt * 1.0 / size * 100);
            // A started series with no finished book shows 1 instead of 0, for example 1 reading
            // book out of 7.
            if (progress == 0) progress = 1;
            // Worked case: 5 books with 2 complete, 1 reading and 2 unread give progress 40 and
            // status 1, because a book is being read.
            status = (readingCnt != 0)
                    ? 1
                    : ((allCompleteCnt != 0)
                    ? chooseStatus(series, fallbackStatus, 4)
                    : chooseStatus(series, fallbackStatus, 2));
        }
        return new int[]{status, progress};
    }

    /**
     * 删除指定用户的所有「书架」记录。
     */
    public int deleteByMember(SqlDatabase db, int memberId) {
        // Type is not filtered, so both book and series entries of the member are removed; the
        // return value is the deleted row count.
        return db.delete("book_shelf",
                "member_id =?",
                new String[]{String.valueOf(memberId)});
    }

    /**
     * 删除某用户某条「书架」记录。
     */
    public int deleteByMemberIdAndType(SqlDatabase db, int memberId, int itemId, int type) {
        // itemId is matched against bs.id, which the load queries join to book_id for type 1 and
        // series_id for type 2.
        return db.delete("book_shelf",
                "member_id =? AND id =? AND type =?",
                new String[]{String.valueOf(memberId), String.valueOf(itemId), String.valueOf(type)});
    }

    /**
     * 获取最近的一条记录，没有则返回 null。
     */
    public BookcaseRecord getFirstLocalBook() {
        // Asks BookShelfManager for at most one record; isNotEmpty treats both a null and an empty
        // list as no record.
        List<BookcaseRecord> records = BookShelfManager.getRecords(1);
        if (com.blankj.utilcode.util.ObjectUtils.isNotEmpty(records)) {
            return records.get(0);
        }
        return null;
    }


    // -------------------- Index helpers ---------------------------------

    /**
     * 建立系列内书 id 到其下标的映射。
     */
    HashMap<Integer, Integer> buildIndexMap(ItemGroup series) {
        HashMap<Integer, Integer> map = new HashMap<>();
        ArrayList<BookItem> books = series.books;
        if (books == null || books.isEmpty()) return map;

        int size = series.books.size();
        for (int i = 0; i < size; i++) {
            // HashMap.put overwrites, so for a repeated id the last position wins: ids [7, 9, 7]
            // give {7=2, 9=1}.
            map.put(series.books.get(i).id, i);
        }
        return map;
    }


    /**
     * 查询当前用户书架中的单本书（按加入时间倒序）。
     */
    public ArrayList<BookShelfItem> loadBookShelfBooks(SqlDatabase db, DatabaseSession session,ArrayList<String> availableSeries) {
        ArrayList<BookShelfItem> list = new ArrayList<>();

        // The member is checked before its id is read for the query arguments, so with no
        // logged-in member no query runs.
        if(null == BaseApplication.instance.getMember()) {
            return list;
        }

        // The inner join drops shelf rows whose book is not in the book table; the newest
        // additions come first.
        String sql = "SELECT bs.add_time,bs.order_no,b.* FROM book_shelf AS bs INNER JOIN book AS b ON bs.id = b.book_id WHERE bs.member_id =? AND bs.type =? ORDER BY bs.add_time DESC ";
        String[] args = {String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(1)};
        Cursor cursor = db.rawQuery(sql, args);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long addTime = cursor.getLong(cursor.getColumnIndex("add_time"));
                int orderNo = cursor.getInt(cursor.getColumnIndex("order_no"));
                // buildBook reads the b.* columns of the same cursor row, after add_time and
                // order_no have been taken from the shelf columns.
                BookItem bookItem = ContentRepository.getInstance().buildBook(db, session, cursor, false, availableSeries, true,true);
                bookItem.shelfInfo = BookShelfManager.getShelfInfo(bookItem);
                list.add(new BookShelfItem(1, addTime, orderNo, bookItem, false));
            }
        }
        db.closeCursor(cursor);
        return list;
    }

    public androidx.core.util.Pair<ArrayList<BookShelfItem>, ArrayList<BookItem>> loadShelfItems(SqlDatabase db, DatabaseSession session, int userId) {
        ArrayList<BookShelfItem> shelfBooks = new ArrayList<>();

        // The available-series list is read once here and shared by all three loaders below.
        ArrayList<String> availableSeries = AvailableSeriesDao.getInstance().getAvailableSeries(db);

        ArrayList<BookShelfItem> bookShelfBooks = loadBookShelfBooks(db, session, availableSeries);
        ArrayList<BookShelfItem> series = loadSeriesShelf(db, session, availableSeries,userId);

        // Single books come first and series after, each block in its own add_time descending
        // order; the two blocks are not merged by time.
        if (!bookShelfBooks.isEmpty()) {
            shelfBooks.addAll(bookShelfBooks);
        }
        if (!series.isEmpty()) {
            shelfBooks.addAll(series);
        }

        // The recent books come from BookShelfManager records, not from book_shelf, and travel as
        // the Pair's second value.
        ArrayList<BookItem> defaultBooks = loadDefaultBooks(db, session, availableSeries);
        return new androidx.core.util.Pair<>(shelfBooks, defaultBooks);
    }

    /**
     * 查询系列书架
     *
     * @param userId 作为 {@code bs.member_id} 的查询参数
     * @return 系列书架
     */
    public ArrayList<BookShelfItem> loadSeriesShelf(SqlDatabase db, DatabaseSession session,ArrayList<String> availableSeries, int userId) {
        ArrayList<BookShelfItem> list = new ArrayList<>();
        // The member check still gates the query, even though userId, not the member's id, is
        // bound to bs.member_id.
        if (null == BaseApplication.instance.getMember()) return list;

        String sql = "SELECT bs.add_time,bs.order_no,bs.item_add_book_count,bs.id AS bs_id,s.* FROM book_shelf AS bs INNER JOIN series AS s ON bs.id = s.series_id WHERE bs.member_id =? AND bs.type =? ORDER BY bs.add_time DESC ";
        String[] args = {String.valueOf(userId), String.valueOf(2)};
        Cursor seriesCursor = db.rawQuery(sql, args);
        if (seriesCursor != null) {
            while (seriesCursor.moveToNext()) {
                long addTime = seriesCursor.getLong(seriesCursor.getColumnIndex("add_time"));
                int orderNo = seriesCursor.getInt(seriesCursor.getColumnIndex("order_no"));
                int bookCount = seriesCursor.getInt(seriesCursor.getColumnIndex("item_add_book_count"));
                ItemGroup itemGroup = ContentRepository.getInstance().buildSeries(db, session, seriesCursor, true, false, availableSeries, true, -1);
                itemGroup.addBookCount = bookCount;
                // Both steps work on itemGroup.books as filled by buildSeries: one maps each book
                // id to its position, the other sets status and progress.
                itemGroup.indexMap = buildIndexMap(itemGroup);
                applyProgress(itemGroup);
                list.add(new BookShelfItem(2, addTime, orderNo, itemGroup, false));
            }
        }
        db.closeCursor(seriesCursor);
        return list;

    }

    public ArrayList<BookItem> loadBooksByType(SqlDatabase db, DatabaseSession session,ArrayList<String> availableSeries, int limit) {
        ArrayList<BookItem> list = new ArrayList<>();
        if (null == BaseApplication.instance.getMember()) return list;

        for (BookcaseRecord bookcaseRecord : BookShelfManager.getRecords(limit)) {
            // Each record issues its own query by book id, so the list follows the order of
            // getRecords and skips records with no matching book row.
            Cursor cursor = db.rawQuery("SELECT * FROM book WHERE book_id =?", new String[]{String.valueOf(bookcaseRecord.getBookId())});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(ContentRepository.getInstance().buildBook(db, session, cursor, false, availableSeries, true,true));
                }
            }
            db.closeCursor(cursor);
        }
        return list;
    }

}
