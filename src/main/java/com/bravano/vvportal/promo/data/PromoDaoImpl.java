/*
 * Stores and reads rows of the promo table for a Room database handed in at construction. The same
 * insertion adapter, built once in the constructor, serves every insert: it writes a Promo's seven
 * fields into one INSERT OR REPLACE statement, inside a transaction. query binds app and member
 * into a pooled SELECT, copies the first matching row's columns into a new Promo, and returns the
 * statement to the pool.
 */
package com.bravano.vvportal.promo.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room-style DAO of the promo table.
 */
public final class PromoDaoImpl implements PromoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Promo> __insertionAdapterOfPromo;

  public PromoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPromo = new EntityInsertionAdapter<Promo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with a stored key replace that row instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `promo` (`appId`,`memberId`,`cId`,`cuId`,`dId`,`startTime`,`endTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Promo value) {
        stmt.bindLong(1, value.appId);
        stmt.bindLong(2, value.memberId);
        // The array order must match the column list: cId at index 0 binds placeholder 3, and
        // endTime at index 4 binds placeholder 7.
        String[] texts = {value.cId, value.cuId, value.dId, value.startTime, value.endTime};
        for (int i = 0; i < texts.length; i++) {
          // A null field is bound as SQL NULL, not passed to bindString.
          if (texts[i] == null) {
            stmt.bindNull(i + 3);
          } else {
            stmt.bindString(i + 3, texts[i]);
          }
        }
      }
    };
  }

  @Override
  public void insert(Promo promo) {
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful, for instance when the adapter throws, endTransaction in
    // the finally block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPromo.insert(promo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Promo query(int appId, int memberId) {
    // Taken from Room's statement pool with room for two arguments; the finally block below must
    // release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM promo WHERE appId=? AND memberId=?", 2);
    _statement.bindLong(1, appId);
    _statement.bindLong(2, memberId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No stored row for this app and member gives null.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // The constructor fills appId and memberId from the running app and member; the next two
      // lines overwrite them with the stored values.
      final Promo _result = new Promo();
      _result.appId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "appId"));
      _result.memberId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "memberId"));
      _result.cId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cId"));
      _result.cuId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cuId"));
      _result.dId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "dId"));
      _result.startTime = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "startTime"));
      _result.endTime = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "endTime"));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
