/*
 * Writes and reads classroom_book rows through a caller-supplied Room database. insertAll binds
 * the nine public fields of each ClassroomBook into an INSERT OR REPLACE and runs the batch in one
 * transaction. getAll reads back only id, name and author for every row, ordered by id.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.datasource.bean.ClassroomBook;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ClassroomBookDaoImpl implements ClassroomBookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ClassroomBook> __insertionAdapterOfClassroomBook;

  public ClassroomBookDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClassroomBook = new EntityInsertionAdapter<ClassroomBook>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders in the listed column order; bind below must fill indexes 1 to 9 in
        // that same order.
        return "INSERT OR REPLACE INTO `classroom_book` (`id`,`idf`,`companyId`,`companyIdf`,`name`,`author`,`coverUrl`,`type`,`kind`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassroomBook value) {
        stmt.bindLong(1, value.id);
        // Each String field is checked for null because bindString rejects null; nulls are stored
        // as SQL NULL, while the int fields are bound directly.
        if (value.idf == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.idf);
        }
        stmt.bindLong(3, value.companyId);
        if (value.companyIdf == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.companyIdf);
        }
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        if (value.author == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.author);
        }
        if (value.coverUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.coverUrl);
        }
        stmt.bindLong(8, value.type);
        stmt.bindLong(9, value.kind);
      }
    };
  }

  @Override
  public void insertAll(List<ClassroomBook> classroomBooks) {
    __db.assertNotSuspendingTransaction();
    // All books of one call share a transaction: one failing insert rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfClassroomBook.insert(classroomBooks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ClassroomBook> getAll() {
    __db.assertNotSuspendingTransaction();
    // A raw query with no arguments that selects only three columns, so getAll never fills idf,
    // companyId, companyIdf, coverUrl, type or kind; those keep whatever a new ClassroomBook
    // holds.
    final Cursor _cursor = __db.query("SELECT `id`, `name`, `author` FROM `classroom_book` ORDER BY `id`", null);
    try {
      final List<ClassroomBook> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ClassroomBook _item = new ClassroomBook();
        // Columns are read by position: 0, 1 and 2 follow the SELECT list id, name, author, so
        // changing that list means changing these indexes.
        _item.id = _cursor.getInt(0);
        _item.name = _cursor.getString(1);
        _item.author = _cursor.getString(2);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally so a failure while reading does not leak the cursor.
      _cursor.close();
    }
  }
}
