/*
 * Stores and reads book_ad rows through a Room database handed in by the caller. insertAll binds
 * each BookAd into one INSERT OR REPLACE statement and runs the whole list in a single
 * transaction. findByIds builds an IN query sized to the id list, binds the ids and maps every
 * returned row back into a BookAd.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.datasource.bean.BookAd;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BookAdDaoImpl implements BookAdDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookAd> __insertionAdapterOfBookAd;

  public BookAdDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO; the adapter calls bind once per entity to fill the three placeholders of
    // the query below.
    this.__insertionAdapterOfBookAd = new EntityInsertionAdapter<BookAd>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row that collides on a unique key is replaced by the new one instead of
        // raising a constraint error.
        return "INSERT OR REPLACE INTO `book_ad` (`id`,`url`,`duration`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookAd value) {
        stmt.bindLong(1, value.getId());
        // A null url is stored as SQL NULL, since bindString does not accept null.
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        stmt.bindLong(3, value.getDuration());
      }
    };
  }

  @Override
  public void insertAll(List<BookAd> bookAdList) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list: if any insert throws, endTransaction runs without the
    // success mark and every row of this call is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookAd.insert(bookAdList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BookAd> findByIds(List<Integer> ids) {
    // Example: ids [4, 9] gives SELECT * FROM book_ad WHERE id IN(?,?) with 4 bound at index 1 and
    // 9 at index 2; an empty list gives IN() with no arguments.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM book_ad WHERE id IN(");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id binds NULL, which matches no row because NULL never compares equal inside IN.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // There is no ORDER BY, so rows come back in the order SQLite picks, not the order of ids, and
    // an id listed twice still yields one row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the mapping holds whatever column order SELECT * returns; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final List<BookAd> _result = new ArrayList<BookAd>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookAd _item_1;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item_1 = new BookAd(_tmpId,_tmpUrl,_tmpDuration);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing the cursor and returning the pooled query in finally keeps both from leaking when
      // mapping throws; _statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }
}
