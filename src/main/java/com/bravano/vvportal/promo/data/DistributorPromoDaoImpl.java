/*
 * Stores and reads distributor promos through Room's helper classes. insert writes one row inside
 * a transaction with INSERT OR REPLACE. query selects by app id and member id and maps the first
 * row's columns onto a new DistributorPromo, or returns null when no row matches.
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
 * Room-style DAO of the distributor_promo table.
 */
public final class DistributorPromoDaoImpl implements DistributorPromoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DistributorPromo> __insertionAdapterOfDistributorPromo;

  public DistributorPromoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDistributorPromo = new EntityInsertionAdapter<DistributorPromo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row with the same key overwrite the old one instead of failing.
        return "INSERT OR REPLACE INTO `distributor_promo` (`appId`,`memberId`,`distributorId`,`promotionId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DistributorPromo value) {
        // Bind indices are 1-based and follow the column order of the INSERT.
        stmt.bindLong(1, value.appId);
        stmt.bindLong(2, value.memberId);
        // Null strings are bound as SQL NULL, because bindString cannot take null.
        if (value.distributorId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.distributorId);
        }
        if (value.promotionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.promotionId);
        }
      }
    };
  }

  @Override
  public void insert(DistributorPromo promo) {
    __db.assertNotSuspendingTransaction();
    // The row is committed only if setTransactionSuccessful is reached, and an exception from
    // insert rolls it back in endTransaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDistributorPromo.insert(promo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DistributorPromo query(int appId, int memberId) {
    // The statement comes from Room's pool with two arguments and is released in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM distributor_promo WHERE appId=? AND memberId=?", 2);
    _statement.bindLong(1, appId);
    _statement.bindLong(2, memberId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result gives null rather than an object.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // The constructor fills appId and memberId from the current app and member, and the stored
      // columns then overwrite them.
      final DistributorPromo _result = new DistributorPromo();
      // getColumnIndexOrThrow throws if the table has no such column.
      _result.appId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "appId"));
      _result.memberId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "memberId"));
      _result.distributorId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "distributorId"));
      _result.promotionId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "promotionId"));
      return _result;
    } finally {
      // The cursor is closed before the statement is returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
