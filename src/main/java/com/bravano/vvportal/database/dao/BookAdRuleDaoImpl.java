/*
 * Persists book_ad_rule rows and reads one back through a caller-supplied Room database. insert
 * binds skipStatus, bookId and bookCId into an INSERT OR REPLACE statement inside a transaction.
 * findByBookAndCId binds the two ids into a fixed query and turns the first matching row into a
 * BookAdRule, or returns null.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.datasource.bean.BookAdRule;

@SuppressWarnings("unchecked")
public final class BookAdRuleDaoImpl implements BookAdRuleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookAdRule> __insertionAdapterOfBookAdRule;

  public BookAdRuleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookAdRule = new EntityInsertionAdapter<BookAdRule>(__db) {
      @Override
      public String createQuery() {
        // Three columns only; OR REPLACE swaps out any stored row whose unique key collides with
        // the new values instead of failing.
        return "INSERT OR REPLACE INTO `book_ad_rule` (`skipStatus`,`bookId`,`bookCId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookAdRule value) {
        stmt.bindLong(1, value.getSkipStatus());
        stmt.bindLong(2, value.getBookId());
        stmt.bindLong(3, value.getBookCId());
      }
    };
  }

  @Override
  public void insert(BookAdRule bookAdRule) {
    __db.assertNotSuspendingTransaction();
    // endTransaction runs in finally whether or not the insert succeeds; without
    // setTransactionSuccessful the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookAdRule.insert(bookAdRule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BookAdRule findByBookAndCId(int bid, int cid) {
    // Example: bid 12 and cid 3 bind 12 at index 1 and 3 at index 2, selecting rows where
    // bookId=12 AND bookCId=3.
    final String _sql = "SELECT * FROM book_ad_rule WHERE bookId=? AND bookCId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, cid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSkipStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "skipStatus");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookCId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCId");
      final BookAdRule _result;
      // Only the first row is read; if several rows share the pair, the rest are ignored and the
      // query does not fix which comes first. No row gives null, so callers must check.
      if(_cursor.moveToFirst()) {
        final int _tmpSkipStatus;
        _tmpSkipStatus = _cursor.getInt(_cursorIndexOfSkipStatus);
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final int _tmpBookCId;
        _tmpBookCId = _cursor.getInt(_cursorIndexOfBookCId);
        _result = new BookAdRule(_tmpSkipStatus,_tmpBookId,_tmpBookCId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and pooled query are released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
