/*
 * Keeps BookcaseRecord rows keyed by user through a caller-supplied Room database. Writes use
 * objects built once in the constructor: an insertion adapter and two shared delete statements,
 * each acquired, bound, run inside a transaction and released. Both reads bind the user id into
 * fixed SELECTs sorted by addTime descending and map each row into a BookcaseRecord;
 * findRecentByUser also caps the count with LIMIT.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.datasource.bean.BookcaseRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BookcaseRecordDaoImpl implements BookcaseRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookcaseRecord> __insertionAdapterOfBookcaseRecord;

  /**
   * Shared statements are compiled once and lent out by acquire; each use must be paired with
   * release so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  public BookcaseRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookcaseRecord = new EntityInsertionAdapter<BookcaseRecord>(__db) {
      @Override
      public String createQuery() {
        // A record that collides on a unique key replaces the stored row instead of raising a
        // constraint error.
        return "INSERT OR REPLACE INTO `BookcaseRecord` (`userId`,`bookId`,`bookCompanyId`,`addTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookcaseRecord value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getBookId());
        stmt.bindLong(3, value.getBookCompanyId());
        stmt.bindLong(4, value.getAddTime());
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BookcaseRecord WHERE userId=? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // All three ids must match, so this removes only one book's rows for one user; a differing
        // bookCompanyId deletes nothing.
        final String _query = "DELETE FROM BookcaseRecord WHERE userId=? AND bookId=? AND bookCompanyId=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(BookcaseRecord record) {
    __db.assertNotSuspendingTransaction();
    // On failure, endTransaction in finally runs without the success mark and the insert is rolled
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookcaseRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUser(int userId) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction opens; the statement is held from acquire until
    // release in finally, even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored, so a user with no records is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUser.release(_stmt);
    }
  }

  @Override
  public void deleteRecord(int userId, int bookId, int bookCompanyId) {
    __db.assertNotSuspendingTransaction();
    // Example: (5, 40, 2) deletes rows with userId=5, bookId=40 and bookCompanyId=2; if none
    // exist, nothing changes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, bookId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, bookCompanyId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction comes before release so the statement is handed back only after the write
      // is committed or rolled back.
      __db.endTransaction();
      __preparedStmtOfDeleteRecord.release(_stmt);
    }
  }

  @Override
  public List<BookcaseRecord> findByUser(int userId) {
    // Newest first: a larger addTime sorts ahead. No limit, so every record of the user is loaded
    // into memory.
    final String _sql = "SELECT * FROM BookcaseRecord WHERE userId=? ORDER BY addTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so row mapping does not depend on the table's column order.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final List<BookcaseRecord> _result = new ArrayList<BookcaseRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookcaseRecord _item;
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final int _tmpBookCompanyId;
        _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
        final long _tmpAddTime;
        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item = new BookcaseRecord(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpAddTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookcaseRecord> findRecentByUser(int userId, int limit) {
    // Example: five records at addTime 10, 20, 30, 40, 50 with limit 3 return the rows at 50, 40
    // and 30 in that order.
    final String _sql = "SELECT * FROM BookcaseRecord WHERE userId=? ORDER BY addTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // limit is a bound parameter; 0 returns an empty list, and SQLite treats a negative LIMIT as
    // no upper bound, returning every record of the user.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final List<BookcaseRecord> _result = new ArrayList<BookcaseRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookcaseRecord _item;
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final int _tmpBookCompanyId;
        _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
        final long _tmpAddTime;
        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item = new BookcaseRecord(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpAddTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally so a failing column lookup cannot leak the cursor or the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
