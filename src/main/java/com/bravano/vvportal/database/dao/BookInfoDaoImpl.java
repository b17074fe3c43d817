/*
 * Maps book_info rows, which hold only an id, to BookInfo objects. Inserts go through one
 * insertion adapter inside a transaction. Both lookups build a bound RoomSQLiteQuery and share a
 * private method that reads the cursor and releases the statement.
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

import com.bravano.vvportal.datasource.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO of the book_info table.
 */
public final class BookInfoDaoImpl implements BookInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookInfo> __insertionAdapterOfBookInfo;

  public BookInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookInfo = new EntityInsertionAdapter<BookInfo>(__db) {
      @Override
      public String createQuery() {
        // REPLACE makes an insert of an existing id overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `book_info` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insertAll(List<BookInfo> bookInfoList) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so a failing row leaves none of the list
    // stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookInfo.insert(bookInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BookInfo findById(int bid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_info WHERE id=?", 1);
    _statement.bindLong(1, bid);
    final List<BookInfo> _result = query(_statement);
    // The id is the primary key, so at most one row comes back; no row gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<BookInfo> findByIds(List<Integer> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM book_info WHERE id IN(");
    // One placeholder per id: three ids give "IN(?,?,?)", and an empty list gives "IN()", which
    // SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size());
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id binds SQL NULL, which IN never matches.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    return query(_statement);
  }

  private List<BookInfo> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<BookInfo> _result = new ArrayList<BookInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookInfo _item = new BookInfo();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing hands the statement back to Room's pool, so it must come after the cursor is
      // finished with.
      _statement.release();
    }
  }
}
