/*
 * Stores a user's grade groups, the trainings in each group, the lessons in each training and a
 * per-user lesson record in SQLite through Room, and reads them back either as flat rows or as
 * nested groups holding trainings holding lessons. Writes go through four insertion adapters and
 * one shared delete statement, all set up once in the constructor on the database held in __db.
 * Deletes and lookups by lists of ids build their IN clause at call time. A nested read runs in
 * one transaction: it collects parent keys, lets the private fetch methods fill child lists by key
 * (the training fetch calls the lesson fetch), then joins parents to the filled lists.
 */
package com.bravano.vvportal.training.datasource;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and set once in the constructor. The adapters and the shared delete
 * statement are reused on every call, so the methods below only bind values and run them. The
 * class keeps no other state between calls.
 */
@SuppressWarnings("unchecked")
public final class UserGradeDao_Impl implements UserGradeDao {
  /**
   * Every statement, query and transaction in this class runs against this database. The adapters
   * are bound to the same instance, so their inserts take part in the transactions the insert
   * methods open here.
   */
  private final RoomDatabase __db;

  /**
   * Writes UserGradeBean rows with INSERT OR REPLACE. A row that clashes with an existing row on a
   * primary or unique key replaces that row instead of raising a constraint error.
   */
  private final EntityInsertionAdapter<UserGradeBean> __insertionAdapterOfUserGradeBean;

  /**
   * Writes UserGradeTrainingBean rows with the same replace-on-conflict behaviour.
   */
  private final EntityInsertionAdapter<UserGradeTrainingBean> __insertionAdapterOfUserGradeTrainingBean;

  /**
   * Writes UserGradeLessonBean rows with the same replace-on-conflict behaviour.
   */
  private final EntityInsertionAdapter<UserGradeLessonBean> __insertionAdapterOfUserGradeLessonBean;

  /**
   * Writes single RelUserGradeLesson records with the same replace-on-conflict behaviour.
   */
  private final EntityInsertionAdapter<RelUserGradeLesson> __insertionAdapterOfRelUserGradeLesson;

  /**
   * One compiled DELETE keyed by memberId, shared across calls. Each use must acquire it, bind it,
   * run it and release it, in that order, as deleteUserGradeListByUser does, so the next call can
   * reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserGradeListByUser;

  /**
   * Only sets up SQL text and binding logic for each adapter and for the shared delete; nothing
   * runs against the database here.
   */
  public UserGradeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserGradeBean = new EntityInsertionAdapter<UserGradeBean>(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders in this column order. bind below must fill positions 1 to 7 in the
        // same order, so adding or moving a column means changing both this list and the bind
        // indices.
        return "INSERT OR REPLACE INTO `UserGradeBean` (`memberId`,`trainingBookType`,`groupId`,`groupName`,`userCount`,`orgId`,`enterpriseId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGradeBean value) {
        // Positions are 1-based. groupName is the only field that can be null, and it is bound as
        // SQL NULL. Every int getter is bound through bindLong.
        stmt.bindLong(1, value.getMemberId());
        stmt.bindLong(2, value.getTrainingBookType());
        stmt.bindLong(3, value.getGroupId());
        if (value.getGroupName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGroupName());
        }
        stmt.bindLong(5, value.getUserCount());
        stmt.bindLong(6, value.getOrgId());
        stmt.bindLong(7, value.getEnterpriseId());
      }
    };
    this.__insertionAdapterOfUserGradeTrainingBean = new EntityInsertionAdapter<UserGradeTrainingBean>(__db) {
      @Override
      public String createQuery() {
        // Sixteen columns, filled 1 to 16 by bind in this order. The bookId written here is the
        // value that lessons carry in trainingBookId, and the nested reads use it to attach
        // lessons to a training.
        return "INSERT OR REPLACE INTO `UserGradeTrainingBean` (`trainingId`,`trainingIdentifier`,`trainingName`,`trainingStartTime`,`trainingEndTime`,`createTime`,`updateTime`,`companyId`,`trainingType`,`groupId`,`bookId`,`bookIdentifier`,`bookType`,`bookCoverUrl`,`companyIdentifier`,`teachers`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGradeTrainingBean value) {
        // The six text fields (identifier, name, book identifier, cover URL, company identifier,
        // teachers) get bindNull when absent. Every numeric field, the four time values included,
        // is bound as a long.
        stmt.bindLong(1, value.getTrainingId());
        if (value.getTrainingIdentifier() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrainingIdentifier());
        }
        if (value.getTrainingName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTrainingName());
        }
        stmt.bindLong(4, value.getTrainingStartTime());
        stmt.bindLong(5, value.getTrainingEndTime());
        stmt.bindLong(6, value.getCreateTime());
        stmt.bindLong(7, value.getUpdateTime());
        stmt.bindLong(8, value.getCompanyId());
        stmt.bindLong(9, value.getTrainingType());
        stmt.bindLong(10, value.getGroupId());
        stmt.bindLong(11, value.getBookId());
        if (value.getBookIdentifier() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBookIdentifier());
        }
        stmt.bindLong(13, value.getBookType());
        if (value.getBookCoverUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getBookCoverUrl());
        }
        if (value.getCompanyIdentifier() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCompanyIdentifier());
        }
        if (value.getTeachers() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTeachers());
        }
      }
    };
    this.__insertionAdapterOfUserGradeLessonBean = new EntityInsertionAdapter<UserGradeLessonBean>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns with id last. trainingBookId ties each lesson to the bookId of a
        // UserGradeTrainingBean when lessons are loaded through the relation fetch.
        return "INSERT OR REPLACE INTO `UserGradeLessonBean` (`lessonId`,`trainingBookId`,`bookId`,`lessonOrder`,`lessonType`,`subBookId`,`createTime`,`updateTime`,`companyId`,`companyIdentifier`,`bookIdentifier`,`subBookCoverUrl`,`subBookType`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGradeLessonBean value) {
        // Numbers are bound directly. The three text fields at positions 10, 11 and 12 become NULL
        // when missing, and subBookType and id follow at 13 and 14.
        stmt.bindLong(1, value.getLessonId());
        stmt.bindLong(2, value.getTrainingBookId());
        stmt.bindLong(3, value.getBookId());
        stmt.bindLong(4, value.getLessonOrder());
        stmt.bindLong(5, value.getLessonType());
        stmt.bindLong(6, value.getSubBookId());
        stmt.bindLong(7, value.getCreateTime());
        stmt.bindLong(8, value.getUpdateTime());
        stmt.bindLong(9, value.getCompanyId());
        if (value.getCompanyIdentifier() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCompanyIdentifier());
        }
        if (value.getBookIdentifier() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBookIdentifier());
        }
        if (value.getSubBookCoverUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSubBookCoverUrl());
        }
        stmt.bindLong(13, value.getSubBookType());
        stmt.bindLong(14, value.getId());
      }
    };
    this.__insertionAdapterOfRelUserGradeLesson = new EntityInsertionAdapter<RelUserGradeLesson>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns, read in bind from the entity's fields directly rather than through
        // getters.
        return "INSERT OR REPLACE INTO `RelUserGradeLesson` (`userId`,`bookId`,`bookCompanyId`,`classroomId`,`projectId`,`trainingId`,`trainingClassroomId`,`trainingName`,`subBookId`,`subBookType`,`companyId`,`companyIdentifier`,`bookIdentifier`,`groupName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RelUserGradeLesson value) {
        // Positions 8, 12, 13 and 14 hold the text fields that may be null. Everything else is
        // bound as a long in column order.
        stmt.bindLong(1, value.userId);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.bookCompanyId);
        stmt.bindLong(4, value.classroomId);
        stmt.bindLong(5, value.projectId);
        stmt.bindLong(6, value.trainingId);
        stmt.bindLong(7, value.trainingClassroomId);
        if (value.trainingName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.trainingName);
        }
        stmt.bindLong(9, value.subBookId);
        stmt.bindLong(10, value.subBookType);
        stmt.bindLong(11, value.companyId);
        if (value.companyIdentifier == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.companyIdentifier);
        }
        if (value.bookIdentifier == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.bookIdentifier);
        }
        if (value.groupName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.groupName);
        }
      }
    };
    this.__preparedStmtOfDeleteUserGradeListByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, the member id. It removes only UserGradeBean rows; the trainings and
        // lessons linked to those groups stay in their tables.
        final String _query = "DELETE FROM UserGradeBean WHERE memberId=?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction. If any row fails, the exception skips
   * setTransactionSuccessful and endTransaction rolls back every row written by this call. An
   * empty list opens and commits an empty transaction.
   */
  @Override
  public void insertUserGradeList(List<? extends UserGradeBean> gradeList) {
    // Room's main-thread guard runs before the transaction opens. It rejects a call from the main
    // thread unless the database was built to allow that.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // The adapter binds and runs one INSERT OR REPLACE for each element, reusing its compiled
      // statement for every element.
      __insertionAdapterOfUserGradeBean.insert(gradeList);
      __db.setTransactionSuccessful();
    } finally {
      // Being in finally, this always closes the transaction. It commits only if
      // setTransactionSuccessful was reached; otherwise it rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing pattern as insertUserGradeList, applied to training rows.
   */
  @Override
  public void insertUserGradeTrainingList(List<? extends UserGradeTrainingBean> trainings) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserGradeTrainingBean.insert(trainings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing pattern for lesson rows. The list type is exact rather than a wildcard, so
   * callers must pass a List of UserGradeLessonBean itself.
   */
  @Override
  public void insertUserGradeLessonList(List<UserGradeLessonBean> lessonList) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserGradeLessonBean.insert(lessonList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one RelUserGradeLesson in its own transaction. A record that clashes on a key replaces
   * the stored one, so writing the same key again updates the record.
   */
  @Override
  public void insertRelUserGradeLesson(RelUserGradeLesson relUserGradeLesson) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRelUserGradeLesson.insert(relUserGradeLesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every grade row of the member. Afterwards getUserGradeIdListByUser returns an empty
   * list for that member, so any group ids needed to delete the matching trainings must be read
   * before this call.
   */
  @Override
  public void deleteUserGradeListByUser(final int user) {
    __db.assertNotMainThread();
    // Borrows the shared compiled statement and binds the member id before the transaction opens.
    // The finally block hands the statement back whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserGradeListByUser.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, user);
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored. A member with no rows deletes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the statement is not handed to another call while
      // this transaction is still open.
      __preparedStmtOfDeleteUserGradeListByUser.release(_stmt);
    }
  }

  /**
   * Deletes trainings whose groupId is in the list, using one SQL statement for the whole list.
   * For example, [4, 7] builds DELETE FROM UserGradeTrainingBean WHERE groupId IN (?,?) and binds
   * 4 at position 1 and 7 at position 2.
   */
  @Override
  public void deleteUserGradeTrainingListByGroupIds(List<Integer> groupIds) {
    __db.assertNotMainThread();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM UserGradeTrainingBean WHERE groupId IN (");
    final int _inputSize = groupIds.size();
    // Appends one comma-separated placeholder per element, so the placeholder count always equals
    // the list size. An empty list produces IN (), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call because the SQL text depends on the list length, unlike the fixed
    // delete by member that reuses one shared statement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : groupIds) {
      // A null element is bound as NULL. Because groupId = NULL is never true in SQL, that slot
      // deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The transaction starts only after every value is bound, so a binding failure never leaves a
    // transaction open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same scheme as the group-id delete, matched on trainingBookId. Passing the bookId values of a
   * set of trainings removes exactly the lessons the nested reads would attach to those trainings.
   */
  @Override
  public void deleteUserGradeLessonListByTrainingList(List<Integer> trainingBookIds) {
    __db.assertNotMainThread();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM UserGradeLessonBean WHERE trainingBookId IN (");
    final int _inputSize = trainingBookIds.size();
    // One placeholder per id. For example, three ids give IN (?,?,?), bound at positions 1, 2 and
    // 3 in list order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : trainingBookIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Flat read of every grade row of one member, with no transaction and no child rows. Returns an
   * empty list, never null, when nothing matches.
   */
  @Override
  public List<UserGradeBean> getUserGradeByUser(final int user) {
    final String _sql = "SELECT * FROM UserGradeBean WHERE memberId=?";
    // Takes a pooled query object sized for one argument. The finally block releases it back to
    // the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, user);
    __db.assertNotMainThread();
    // No cancellation signal is passed, so the query runs to completion once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter. A missing
      // column throws here instead of mapping wrong data.
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
      final int _cursorIndexOfTrainingBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingBookType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "userCount");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterpriseId");
      // Sized from the cursor's row count, so the list does not grow while rows are added.
      final List<UserGradeBean> _result = new ArrayList<UserGradeBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserGradeBean _item;
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        final int _tmpTrainingBookType;
        _tmpTrainingBookType = _cursor.getInt(_cursorIndexOfTrainingBookType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final int _tmpUserCount;
        _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
        final int _tmpOrgId;
        _tmpOrgId = _cursor.getInt(_cursorIndexOfOrgId);
        final int _tmpEnterpriseId;
        _tmpEnterpriseId = _cursor.getInt(_cursorIndexOfEnterpriseId);
        // The constructor takes trainingBookType last, not in column order: memberId, groupId,
        // groupName, userCount, orgId, enterpriseId, trainingBookType. All but groupName are ints,
        // so changing the order on one side only would swap values without any compile error.
        _item = new UserGradeBean(_tmpMemberId,_tmpGroupId,_tmpGroupName,_tmpUserCount,_tmpOrgId,_tmpEnterpriseId,_tmpTrainingBookType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor first, then the pooled query. Both run even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getUserGradeByUser, narrowed to one trainingBookType. Argument 1 is the member
   * and argument 2 the type, matching the order of the placeholders in the SQL.
   */
  @Override
  public List<UserGradeBean> getUserGradeByUserAndTrainingType(final int user,
      final int bookType) {
    final String _sql = "SELECT * FROM UserGradeBean WHERE memberId=? AND trainingBookType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, user);
    _argIndex = 2;
    // Second placeholder: the value compared with trainingBookType.
    _statement.bindLong(_argIndex, bookType);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
      final int _cursorIndexOfTrainingBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingBookType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "userCount");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterpriseId");
      final List<UserGradeBean> _result = new ArrayList<UserGradeBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserGradeBean _item;
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        final int _tmpTrainingBookType;
        _tmpTrainingBookType = _cursor.getInt(_cursorIndexOfTrainingBookType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final int _tmpUserCount;
        _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
        final int _tmpOrgId;
        _tmpOrgId = _cursor.getInt(_cursorIndexOfOrgId);
        final int _tmpEnterpriseId;
        _tmpEnterpriseId = _cursor.getInt(_cursorIndexOfEnterpriseId);
        _item = new UserGradeBean(_tmpMemberId,_tmpGroupId,_tmpGroupName,_tmpUserCount,_tmpOrgId,_tmpEnterpriseId,_tmpTrainingBookType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the grade row for one member and group, or null when there is none. If several rows
   * match, only the first row the cursor yields is mapped and the rest are ignored.
   */
  @Override
  public UserGradeBean getUserGradeByUserAndId(final int user, final int groupId) {
    final String _sql = "SELECT * FROM UserGradeBean WHERE memberId=? AND groupId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, user);
    _argIndex = 2;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
      final int _cursorIndexOfTrainingBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingBookType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "userCount");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
      final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterpriseId");
      final UserGradeBean _result;
      // moveToFirst is false on an empty result, which leads to the null branch.
      if(_cursor.moveToFirst()) {
        final int _tmpMemberId;
        _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
        final int _tmpTrainingBookType;
        _tmpTrainingBookType = _cursor.getInt(_cursorIndexOfTrainingBookType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final int _tmpUserCount;
        _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
        final int _tmpOrgId;
        _tmpOrgId = _cursor.getInt(_cursorIndexOfOrgId);
        final int _tmpEnterpriseId;
        _tmpEnterpriseId = _cursor.getInt(_cursorIndexOfEnterpriseId);
        _result = new UserGradeBean(_tmpMemberId,_tmpGroupId,_tmpGroupName,_tmpUserCount,_tmpOrgId,_tmpEnterpriseId,_tmpTrainingBookType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds each grade of a member together with its trainings and their lessons. The whole read,
   * both child fetches included, runs inside one transaction so the three tables are read
   * together. The transaction is marked successful only after the result list is fully built.
   */
  @Override
  public List<UserGradeWithTrainingsAndLessons> getUserGradeWithTrainingsAndLessons(final int user) {
    final String _sql = "SELECT * FROM UserGradeBean WHERE memberId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, user);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // This cursor is walked twice: first to collect group keys, then after a rewind to build the
      // results.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
        final int _cursorIndexOfTrainingBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingBookType");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
        final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
        final int _cursorIndexOfUserCount = CursorUtil.getColumnIndexOrThrow(_cursor, "userCount");
        final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "orgId");
        final int _cursorIndexOfEnterpriseId = CursorUtil.getColumnIndexOrThrow(_cursor, "enterpriseId");
        // Maps each distinct groupId to the list that will hold that group's trainings. Grade rows
        // with the same groupId share one list instance, so each of them shows the same trainings.
        final LongSparseArray<ArrayList<UserGradeTrainingWithLessons>> _collectionUserGradeTrainings = new LongSparseArray<ArrayList<UserGradeTrainingWithLessons>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          // A grade with a null groupId adds no key, so it ends up with an empty training list.
          if (! _cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpKey = _cursor.getLong(_cursorIndexOfGroupId);
            // Get, then put only when absent, keeps one entry per distinct id. For example, groups
            // 3, 5, 3 give two keys, 3 and 5.
            ArrayList<UserGradeTrainingWithLessons> _tmpUserGradeTrainingsCollection = _collectionUserGradeTrainings.get(_tmpKey);
            if (_tmpUserGradeTrainingsCollection == null) {
              _tmpUserGradeTrainingsCollection = new ArrayList<>();
              _collectionUserGradeTrainings.put(_tmpKey, _tmpUserGradeTrainingsCollection);
            }
          }
        }
        // Rewinds to before the first row so the next moveToNext starts again at row one.
        _cursor.moveToPosition(-1);
        // Fills the lists in place. It must run after the key pass and before the result pass;
        // otherwise every grade would get an empty list.
        __fetchRelationshipUserGradeTrainingBeanAscomBravanoVvportalTrainingDatasourceUserGradeTrainingWithLessons(_collectionUserGradeTrainings);
        // Sized from the parent row count. Each grade row gives exactly one result element.
        final List<UserGradeWithTrainingsAndLessons> _result = new ArrayList<UserGradeWithTrainingsAndLessons>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final UserGradeWithTrainingsAndLessons _item;
          final UserGradeBean _tmpUserGrade;
          // The grade object is null only when all seven of its columns are null. A single
          // non-null column is enough to build it.
          if (! (_cursor.isNull(_cursorIndexOfMemberId) && _cursor.isNull(_cursorIndexOfTrainingBookType) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfGroupName) && _cursor.isNull(_cursorIndexOfUserCount) && _cursor.isNull(_cursorIndexOfOrgId) && _cursor.isNull(_cursorIndexOfEnterpriseId))) {
            final int _tmpMemberId;
            _tmpMemberId = _cursor.getInt(_cursorIndexOfMemberId);
            final int _tmpTrainingBookType;
            _tmpTrainingBookType = _cursor.getInt(_cursorIndexOfTrainingBookType);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final int _tmpUserCount;
            _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            final int _tmpOrgId;
            _tmpOrgId = _cursor.getInt(_cursorIndexOfOrgId);
            final int _tmpEnterpriseId;
            _tmpEnterpriseId = _cursor.getInt(_cursorIndexOfEnterpriseId);
            _tmpUserGrade = new UserGradeBean(_tmpMemberId,_tmpGroupId,_tmpGroupName,_tmpUserCount,_tmpOrgId,_tmpEnterpriseId,_tmpTrainingBookType);
          }  else  {
            _tmpUserGrade = null;
          }
          ArrayList<UserGradeTrainingWithLessons> _tmpTrainings = null;
          // Picks up the list the fetch filled for this groupId. Grades whose key is absent fall
          // through to a fresh empty list below, so the trainings field is never null.
          if (! _cursor.isNull(_cursorIndexOfGroupId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfGroupId);
            _tmpTrainings = _collectionUserGradeTrainings.get(_tmpKey_1);
          }
          // A new empty list, not shared with any other element, for grades without a groupId.
          if (_tmpTrainings == null) {
            _tmpTrainings = new ArrayList<UserGradeTrainingWithLessons>();
          }
          _item = new UserGradeWithTrainingsAndLessons(_tmpUserGrade,_tmpTrainings);
          _result.add(_item);
        }
        // Reached only after every row is mapped. An exception before this line skips it, and the
        // outer finally then rolls the transaction back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Runs after the inner finally has closed the cursor and released the query, so the
      // transaction closes last.
      __db.endTransaction();
    }
  }

  /**
   * Returns the trainings of one group, newest createTime first, each with the lessons whose
   * trainingBookId equals the training's bookId. Like the grade read, it runs in one transaction
   * that covers the lesson fetch.
   */
  @Override
  public List<UserGradeTrainingWithLessons> getUserGradeTrainingWithLessons(final int groupId) {
    final String _sql = "SELECT * FROM UserGradeTrainingBean WHERE groupId = ? ORDER BY createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Walked twice, as in the grade read: once to collect book ids, once to build the results.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
        final int _cursorIndexOfTrainingIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingIdentifier");
        final int _cursorIndexOfTrainingName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingName");
        final int _cursorIndexOfTrainingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingStartTime");
        final int _cursorIndexOfTrainingEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingEndTime");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
        final int _cursorIndexOfTrainingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingType");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
        final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
        final int _cursorIndexOfBookIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "bookIdentifier");
        final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
        final int _cursorIndexOfBookCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
        final int _cursorIndexOfCompanyIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIdentifier");
        final int _cursorIndexOfTeachers = CursorUtil.getColumnIndexOrThrow(_cursor, "teachers");
        // Keyed by training bookId. Two trainings with the same bookId share one lesson list and
        // so show the same lessons.
        final LongSparseArray<ArrayList<UserGradeLessonBean>> _collectionLessons = new LongSparseArray<ArrayList<UserGradeLessonBean>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          // A training whose bookId is null adds no key and later gets an empty lesson list.
          if (! _cursor.isNull(_cursorIndexOfBookId)) {
            _tmpKey = _cursor.getLong(_cursorIndexOfBookId);
            ArrayList<UserGradeLessonBean> _tmpLessonsCollection = _collectionLessons.get(_tmpKey);
            if (_tmpLessonsCollection == null) {
              _tmpLessonsCollection = new ArrayList<>();
              _collectionLessons.put(_tmpKey, _tmpLessonsCollection);
            }
          }
        }
        // Rewind so the result pass below starts again from the first training row.
        _cursor.moveToPosition(-1);
        // Loads the lessons for every collected book id in one call rather than one query per
        // training.
        __fetchRelationshipUserGradeLessonBeanAscomBravanoVvportalTrainingDatasourceUserGradeLessonBean(_collectionLessons);
        // Results follow cursor order, so the createTime DESC ordering from the SQL is kept.
        final List<UserGradeTrainingWithLessons> _result = new ArrayList<UserGradeTrainingWithLessons>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final UserGradeTrainingWithLessons _item;
          final UserGradeTrainingBean _tmpTraining;
          // The training object is null only when all sixteen of its columns are null.
          if (! (_cursor.isNull(_cursorIndexOfTrainingId) && _cursor.isNull(_cursorIndexOfTrainingIdentifier) && _cursor.isNull(_cursorIndexOfTrainingName) && _cursor.isNull(_cursorIndexOfTrainingStartTime) && _cursor.isNull(_cursorIndexOfTrainingEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfCompanyId) && _cursor.isNull(_cursorIndexOfTrainingType) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfBookId) && _cursor.isNull(_cursorIndexOfBookIdentifier) && _cursor.isNull(_cursorIndexOfBookType) && _cursor.isNull(_cursorIndexOfBookCoverUrl) && _cursor.isNull(_cursorIndexOfCompanyIdentifier) && _cursor.isNull(_cursorIndexOfTeachers))) {
            final int _tmpTrainingId;
            _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
            final String _tmpTrainingIdentifier;
            _tmpTrainingIdentifier = _cursor.getString(_cursorIndexOfTrainingIdentifier);
            final String _tmpTrainingName;
            _tmpTrainingName = _cursor.getString(_cursorIndexOfTrainingName);
            final long _tmpTrainingStartTime;
            _tmpTrainingStartTime = _cursor.getLong(_cursorIndexOfTrainingStartTime);
            final long _tmpTrainingEndTime;
            _tmpTrainingEndTime = _cursor.getLong(_cursorIndexOfTrainingEndTime);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            final int _tmpTrainingType;
            _tmpTrainingType = _cursor.getInt(_cursorIndexOfTrainingType);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final int _tmpBookId;
            _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            final String _tmpBookIdentifier;
            _tmpBookIdentifier = _cursor.getString(_cursorIndexOfBookIdentifier);
            final int _tmpBookType;
            _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
            final String _tmpBookCoverUrl;
            _tmpBookCoverUrl = _cursor.getString(_cursorIndexOfBookCoverUrl);
            final String _tmpCompanyIdentifier;
            _tmpCompanyIdentifier = _cursor.getString(_cursorIndexOfCompanyIdentifier);
            final String _tmpTeachers;
            _tmpTeachers = _cursor.getString(_cursorIndexOfTeachers);
            // These arguments follow the table's column order, unlike the UserGradeBean
            // constructor.
            _tmpTraining = new UserGradeTrainingBean(_tmpTrainingId,_tmpTrainingIdentifier,_tmpTrainingName,_tmpTrainingStartTime,_tmpTrainingEndTime,_tmpCreateTime,_tmpUpdateTime,_tmpCompanyId,_tmpTrainingType,_tmpGroupId,_tmpBookId,_tmpBookIdentifier,_tmpBookType,_tmpBookCoverUrl,_tmpCompanyIdentifier,_tmpTeachers);
          }  else  {
            _tmpTraining = null;
          }
          // Lessons for this training's bookId, or a new empty list when bookId is null or no
          // lesson matched.
          ArrayList<UserGradeLessonBean> _tmpLessons = null;
          if (! _cursor.isNull(_cursorIndexOfBookId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfBookId);
            _tmpLessons = _collectionLessons.get(_tmpKey_1);
          }
          if (_tmpLessons == null) {
            _tmpLessons = new ArrayList<UserGradeLessonBean>();
          }
          _item = new UserGradeTrainingWithLessons(_tmpTraining,_tmpLessons);
          _result.add(_item);
        }
        // Commits the read transaction only after every row is mapped.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as the one-argument overload, with an extra bookType filter. bookType is bound at
   * position 1 and groupId at position 2, matching both the parameter order and the SQL.
   */
  @Override
  public List<UserGradeTrainingWithLessons> getUserGradeTrainingWithLessons(final int bookType,
      final int groupId) {
    // Ordered newest createTime first among trainings matching both filters.
    final String _sql = "SELECT * FROM UserGradeTrainingBean WHERE bookType = ? AND groupId = ? ORDER BY createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
        final int _cursorIndexOfTrainingIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingIdentifier");
        final int _cursorIndexOfTrainingName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingName");
        final int _cursorIndexOfTrainingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingStartTime");
        final int _cursorIndexOfTrainingEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingEndTime");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
        final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
        final int _cursorIndexOfTrainingType = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingType");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
        final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
        final int _cursorIndexOfBookIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "bookIdentifier");
        final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
        final int _cursorIndexOfBookCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCoverUrl");
        final int _cursorIndexOfCompanyIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIdentifier");
        final int _cursorIndexOfTeachers = CursorUtil.getColumnIndexOrThrow(_cursor, "teachers");
        // Key pass and lesson fetch are identical to the overload above. Only the parent SQL
        // differs.
        final LongSparseArray<ArrayList<UserGradeLessonBean>> _collectionLessons = new LongSparseArray<ArrayList<UserGradeLessonBean>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          if (! _cursor.isNull(_cursorIndexOfBookId)) {
            _tmpKey = _cursor.getLong(_cursorIndexOfBookId);
            ArrayList<UserGradeLessonBean> _tmpLessonsCollection = _collectionLessons.get(_tmpKey);
            if (_tmpLessonsCollection == null) {
              _tmpLessonsCollection = new ArrayList<>();
              _collectionLessons.put(_tmpKey, _tmpLessonsCollection);
            }
          }
        }
        _cursor.moveToPosition(-1);
        // Called after the rewind, so the result pass below sees every lesson list already filled.
        __fetchRelationshipUserGradeLessonBeanAscomBravanoVvportalTrainingDatasourceUserGradeLessonBean(_collectionLessons);
        final List<UserGradeTrainingWithLessons> _result = new ArrayList<UserGradeTrainingWithLessons>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final UserGradeTrainingWithLessons _item;
          final UserGradeTrainingBean _tmpTraining;
          // The training object is null only when every one of its sixteen columns is null.
          if (! (_cursor.isNull(_cursorIndexOfTrainingId) && _cursor.isNull(_cursorIndexOfTrainingIdentifier) && _cursor.isNull(_cursorIndexOfTrainingName) && _cursor.isNull(_cursorIndexOfTrainingStartTime) && _cursor.isNull(_cursorIndexOfTrainingEndTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfUpdateTime) && _cursor.isNull(_cursorIndexOfCompanyId) && _cursor.isNull(_cursorIndexOfTrainingType) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfBookId) && _cursor.isNull(_cursorIndexOfBookIdentifier) && _cursor.isNull(_cursorIndexOfBookType) && _cursor.isNull(_cursorIndexOfBookCoverUrl) && _cursor.isNull(_cursorIndexOfCompanyIdentifier) && _cursor.isNull(_cursorIndexOfTeachers))) {
            final int _tmpTrainingId;
            _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
            final String _tmpTrainingIdentifier;
            _tmpTrainingIdentifier = _cursor.getString(_cursorIndexOfTrainingIdentifier);
            final String _tmpTrainingName;
            _tmpTrainingName = _cursor.getString(_cursorIndexOfTrainingName);
            final long _tmpTrainingStartTime;
            _tmpTrainingStartTime = _cursor.getLong(_cursorIndexOfTrainingStartTime);
            final long _tmpTrainingEndTime;
            _tmpTrainingEndTime = _cursor.getLong(_cursorIndexOfTrainingEndTime);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final int _tmpCompanyId;
            _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            final int _tmpTrainingType;
            _tmpTrainingType = _cursor.getInt(_cursorIndexOfTrainingType);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            final int _tmpBookId;
            _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            final String _tmpBookIdentifier;
            _tmpBookIdentifier = _cursor.getString(_cursorIndexOfBookIdentifier);
            final int _tmpBookType;
            _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
            final String _tmpBookCoverUrl;
            _tmpBookCoverUrl = _cursor.getString(_cursorIndexOfBookCoverUrl);
            final String _tmpCompanyIdentifier;
            _tmpCompanyIdentifier = _cursor.getString(_cursorIndexOfCompanyIdentifier);
            final String _tmpTeachers;
            _tmpTeachers = _cursor.getString(_cursorIndexOfTeachers);
            // Same constructor argument order as in the one-argument overload.
            _tmpTraining = new UserGradeTrainingBean(_tmpTrainingId,_tmpTrainingIdentifier,_tmpTrainingName,_tmpTrainingStartTime,_tmpTrainingEndTime,_tmpCreateTime,_tmpUpdateTime,_tmpCompanyId,_tmpTrainingType,_tmpGroupId,_tmpBookId,_tmpBookIdentifier,_tmpBookType,_tmpBookCoverUrl,_tmpCompanyIdentifier,_tmpTeachers);
          }  else  {
            _tmpTraining = null;
          }
          // Falls back to a new empty list when bookId is null or has no lessons.
          ArrayList<UserGradeLessonBean> _tmpLessons = null;
          if (! _cursor.isNull(_cursorIndexOfBookId)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfBookId);
            _tmpLessons = _collectionLessons.get(_tmpKey_1);
          }
          if (_tmpLessons == null) {
            _tmpLessons = new ArrayList<UserGradeLessonBean>();
          }
          _item = new UserGradeTrainingWithLessons(_tmpTraining,_tmpLessons);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up the per-user lesson record by user, book and book company. Returns null when absent;
   * when several rows match, only the first is mapped.
   */
  @Override
  public RelUserGradeLesson findRelUserGradeLesson(final int userId, final int bookId,
      final int bookCompanyId) {
    // Three placeholders, bound 1 to 3 in parameter order: userId, bookId, bookCompanyId.
    final String _sql = "SELECT * FROM RelUserGradeLesson WHERE userId=? AND bookId=? AND bookCompanyId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, bookCompanyId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
      final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingId");
      final int _cursorIndexOfTrainingClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingClassroomId");
      final int _cursorIndexOfTrainingName = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingName");
      final int _cursorIndexOfSubBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "subBookId");
      final int _cursorIndexOfSubBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "subBookType");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfCompanyIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "companyIdentifier");
      final int _cursorIndexOfBookIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "bookIdentifier");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final RelUserGradeLesson _result;
      // An empty result makes moveToFirst false and leads to the null branch.
      if(_cursor.moveToFirst()) {
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final int _tmpBookCompanyId;
        _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
        final int _tmpClassroomId;
        _tmpClassroomId = _cursor.getInt(_cursorIndexOfClassroomId);
        final int _tmpProjectId;
        _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
        final int _tmpTrainingId;
        _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
        final int _tmpTrainingClassroomId;
        _tmpTrainingClassroomId = _cursor.getInt(_cursorIndexOfTrainingClassroomId);
        final String _tmpTrainingName;
        _tmpTrainingName = _cursor.getString(_cursorIndexOfTrainingName);
        final int _tmpSubBookId;
        _tmpSubBookId = _cursor.getInt(_cursorIndexOfSubBookId);
        final int _tmpSubBookType;
        _tmpSubBookType = _cursor.getInt(_cursorIndexOfSubBookType);
        final int _tmpCompanyId;
        _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        final String _tmpCompanyIdentifier;
        _tmpCompanyIdentifier = _cursor.getString(_cursorIndexOfCompanyIdentifier);
        final String _tmpBookIdentifier;
        _tmpBookIdentifier = _cursor.getString(_cursorIndexOfBookIdentifier);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        // Arguments follow column order, matching the order the insertion adapter binds them.
        _result = new RelUserGradeLesson(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpClassroomId,_tmpProjectId,_tmpTrainingId,_tmpTrainingClassroomId,_tmpTrainingName,_tmpSubBookId,_tmpSubBookType,_tmpCompanyId,_tmpCompanyIdentifier,_tmpBookIdentifier,_tmpGroupName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the bookId of every training in the listed groups: one entry per matching row,
   * duplicates kept, in no order fixed by the SQL. These are the values lessons carry in
   * trainingBookId, so the list fits the argument of deleteUserGradeLessonListByTrainingList.
   */
  @Override
  public List<Integer> getUserTrainingBookIdListByGroupList(List<Integer> groupList) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT bookId FROM UserGradeTrainingBean WHERE groupId IN (");
    // The argument count is the list size. For example, three group ids give IN (?,?,?) and a
    // query sized for 3 arguments.
    final int _inputSize = groupList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments precede the IN list, so the count is just the list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : groupList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Here the main-thread check runs after binding but still before any database access.
    __db.assertNotMainThread();
    // Plain read with no transaction. Nothing else is loaded, so a single cursor pass is enough.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item_1;
        // Column 0 is the only selected column. A NULL bookId becomes a null element rather than
        // 0.
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getInt(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the group ids of every grade row of a member, in whatever order SQLite returns them.
   * These are the values deleteUserGradeTrainingListByGroupIds takes, and they must be read before
   * deleteUserGradeListByUser removes the rows.
   */
  @Override
  public List<Integer> getUserGradeIdListByUser(final int user) {
    // Selects one column only, so the cursor is read at index 0 below.
    final String _sql = "SELECT groupId FROM UserGradeBean WHERE memberId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, user);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL groupId becomes a null element, which later binds as NULL if passed to the
        // group-id delete.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills each list in _map with the trainings whose groupId equals that list's key, each training
   * carrying its lessons. Lists are changed in place and nothing is returned. It is called inside
   * the caller's transaction, so its nested lesson fetch runs in that transaction too.
   */
  private void __fetchRelationshipUserGradeTrainingBeanAscomBravanoVvportalTrainingDatasourceUserGradeTrainingWithLessons(
      LongSparseArray<ArrayList<UserGradeTrainingWithLessons>> _map) {
    // With no keys there is no query, and the lists stay as they are.
    if (_map.isEmpty()) {
      return;
    }
    // With more keys than one statement may bind, the map is split into chunks of
    // RoomDatabase.MAX_BIND_PARAMETER_CNT (999) and this method recurses on each chunk. For
    // example, 2,100 keys run as 999, 999 and 102. Chunks hold the same list objects as _map, so
    // filling a chunk fills the caller's lists.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<UserGradeTrainingWithLessons>> _tmpInnerMap = new LongSparseArray<ArrayList<UserGradeTrainingWithLessons>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      // Walks _map by index, so keys enter the chunks in the map's ascending key order.
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _tmpIndex++;
        _mapIndex++;
        // A full chunk is fetched at once and replaced by a fresh map for the next keys.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipUserGradeTrainingBeanAscomBravanoVvportalTrainingDatasourceUserGradeTrainingWithLessons(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<UserGradeTrainingWithLessons>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the remainder chunk. This is skipped when the key count is an exact multiple of
      // the limit; for example, 1,998 keys give two full chunks and no remainder.
      if(_tmpIndex > 0) {
        __fetchRelationshipUserGradeTrainingBeanAscomBravanoVvportalTrainingDatasourceUserGradeTrainingWithLessons(_tmpInnerMap);
      }
      // Returns here so the single-query path below never receives more keys than the limit.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly rather than SELECT *, in the same order the insertion adapter
    // writes them.
    _stringBuilder.append("SELECT `trainingId`,`trainingIdentifier`,`trainingName`,`trainingStartTime`,`trainingEndTime`,`createTime`,`updateTime`,`companyId`,`trainingType`,`groupId`,`bookId`,`bookIdentifier`,`bookType`,`bookCoverUrl`,`companyIdentifier`,`teachers` FROM `UserGradeTrainingBean` WHERE `groupId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in index order. LongSparseArray keeps its keys sorted ascending, so placeholders
    // follow ascending group ids.
    for (int i=0; i<_map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Walked twice: first to collect lesson keys, then to build and attach trainings.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // _ITEM_INDEX_groupId = 9
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndex(_cursor, "groupId");
      // Without a groupId column no row could be matched to a list, so the method returns and
      // leaves the lists unfilled. The finally block still closes the cursor.
      if (_cursorIndexOfGroupId == -1) {
        return;
      }
      // getColumnIndex returns -1 for a missing column instead of throwing. Each field below then
      // falls back to 0 or null.
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndex(_cursor, "trainingId");
      final int _cursorIndexOfTrainingIdentifier = CursorUtil.getColumnIndex(_cursor, "trainingIdentifier");
      final int _cursorIndexOfTrainingName = CursorUtil.getColumnIndex(_cursor, "trainingName");
      final int _cursorIndexOfTrainingStartTime = CursorUtil.getColumnIndex(_cursor, "trainingStartTime");
      final int _cursorIndexOfTrainingEndTime = CursorUtil.getColumnIndex(_cursor, "trainingEndTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndex(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndex(_cursor, "companyId");
      final int _cursorIndexOfTrainingType = CursorUtil.getColumnIndex(_cursor, "trainingType");
      // Same column as the key lookup, used here for the groupId field of the built training.
      final int _cursorIndexOfGroupId_1 = CursorUtil.getColumnIndex(_cursor, "groupId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndex(_cursor, "bookId");
      final int _cursorIndexOfBookIdentifier = CursorUtil.getColumnIndex(_cursor, "bookIdentifier");
      final int _cursorIndexOfBookType = CursorUtil.getColumnIndex(_cursor, "bookType");
      final int _cursorIndexOfBookCoverUrl = CursorUtil.getColumnIndex(_cursor, "bookCoverUrl");
      final int _cursorIndexOfCompanyIdentifier = CursorUtil.getColumnIndex(_cursor, "companyIdentifier");
      final int _cursorIndexOfTeachers = CursorUtil.getColumnIndex(_cursor, "teachers");
      // Keyed by training bookId, the same way the public training reads collect lesson keys.
      final LongSparseArray<ArrayList<UserGradeLessonBean>> _collectionLessons = new LongSparseArray<ArrayList<UserGradeLessonBean>>();
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // Trainings with a null bookId add no key and receive an empty lesson list.
        if (! _cursor.isNull(_cursorIndexOfBookId)) {
          _tmpKey = _cursor.getLong(_cursorIndexOfBookId);
          ArrayList<UserGradeLessonBean> _tmpLessonsCollection = _collectionLessons.get(_tmpKey);
          if (_tmpLessonsCollection == null) {
            _tmpLessonsCollection = new ArrayList<>();
            _collectionLessons.put(_tmpKey, _tmpLessonsCollection);
          }
        }
      }
      // Rewind so the attach pass below starts from the first training row again.
      _cursor.moveToPosition(-1);
      // One nested lesson query, or a few if chunked, covers every training of this chunk.
      __fetchRelationshipUserGradeLessonBeanAscomBravanoVvportalTrainingDatasourceUserGradeLessonBean(_collectionLessons);
      while(_cursor.moveToNext()) {
        // Rows with a null groupId cannot be matched to any list and are skipped.
        if (! _cursor.isNull(_cursorIndexOfGroupId)) {
          final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfGroupId);
          // Finds the list owned by the grade rows with this groupId.
          ArrayList<UserGradeTrainingWithLessons> _tmpRelation = _map.get(_tmpKey_1);
          // Only rows whose groupId is a key of _map are attached. The IN clause already limits
          // rows to those keys.
          if (_tmpRelation != null) {
            final UserGradeTrainingBean _tmpTraining;
            // The training object is null only when every column is missing or null.
            if (! ((_cursorIndexOfTrainingId == -1 || _cursor.isNull(_cursorIndexOfTrainingId)) && (_cursorIndexOfTrainingIdentifier == -1 || _cursor.isNull(_cursorIndexOfTrainingIdentifier)) && (_cursorIndexOfTrainingName == -1 || _cursor.isNull(_cursorIndexOfTrainingName)) && (_cursorIndexOfTrainingStartTime == -1 || _cursor.isNull(_cursorIndexOfTrainingStartTime)) && (_cursorIndexOfTrainingEndTime == -1 || _cursor.isNull(_cursorIndexOfTrainingEndTime)) && (_cursorIndexOfCreateTime == -1 || _cursor.isNull(_cursorIndexOfCreateTime)) && (_cursorIndexOfUpdateTime == -1 || _cursor.isNull(_cursorIndexOfUpdateTime)) && (_cursorIndexOfCompanyId == -1 || _cursor.isNull(_cursorIndexOfCompanyId)) && (_cursorIndexOfTrainingType == -1 || _cursor.isNull(_cursorIndexOfTrainingType)) && (_cursorIndexOfGroupId_1 == -1 || _cursor.isNull(_cursorIndexOfGroupId_1)) && (_cursorIndexOfBookId == -1 || _cursor.isNull(_cursorIndexOfBookId)) && (_cursorIndexOfBookIdentifier == -1 || _cursor.isNull(_cursorIndexOfBookIdentifier)) && (_cursorIndexOfBookType == -1 || _cursor.isNull(_cursorIndexOfBookType)) && (_cursorIndexOfBookCoverUrl == -1 || _cursor.isNull(_cursorIndexOfBookCoverUrl)) && (_cursorIndexOfCompanyIdentifier == -1 || _cursor.isNull(_cursorIndexOfCompanyIdentifier)) && (_cursorIndexOfTeachers == -1 || _cursor.isNull(_cursorIndexOfTeachers)))) {
              final int _tmpTrainingId;
              // A missing column gives 0 for numbers and null for text, here and in each field
              // that follows.
              if (_cursorIndexOfTrainingId == -1) {
                _tmpTrainingId = 0;
              } else {
                _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
              }
              final String _tmpTrainingIdentifier;
              if (_cursorIndexOfTrainingIdentifier == -1) {
                _tmpTrainingIdentifier = null;
              } else {
                _tmpTrainingIdentifier = _cursor.getString(_cursorIndexOfTrainingIdentifier);
              }
              final String _tmpTrainingName;
              if (_cursorIndexOfTrainingName == -1) {
                _tmpTrainingName = null;
              } else {
                _tmpTrainingName = _cursor.getString(_cursorIndexOfTrainingName);
              }
              final long _tmpTrainingStartTime;
              if (_cursorIndexOfTrainingStartTime == -1) {
                _tmpTrainingStartTime = 0;
              } else {
                _tmpTrainingStartTime = _cursor.getLong(_cursorIndexOfTrainingStartTime);
              }
              final long _tmpTrainingEndTime;
              if (_cursorIndexOfTrainingEndTime == -1) {
                _tmpTrainingEndTime = 0;
              } else {
                _tmpTrainingEndTime = _cursor.getLong(_cursorIndexOfTrainingEndTime);
              }
              final long _tmpCreateTime;
              if (_cursorIndexOfCreateTime == -1) {
                _tmpCreateTime = 0;
              } else {
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
              }
              final long _tmpUpdateTime;
              if (_cursorIndexOfUpdateTime == -1) {
                _tmpUpdateTime = 0;
              } else {
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
              }
              final int _tmpCompanyId;
              if (_cursorIndexOfCompanyId == -1) {
                _tmpCompanyId = 0;
              } else {
                _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
              }
              final int _tmpTrainingType;
              if (_cursorIndexOfTrainingType == -1) {
                _tmpTrainingType = 0;
              } else {
                _tmpTrainingType = _cursor.getInt(_cursorIndexOfTrainingType);
              }
              final int _tmpGroupId;
              if (_cursorIndexOfGroupId_1 == -1) {
                _tmpGroupId = 0;
              } else {
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId_1);
              }
              final int _tmpBookId;
              if (_cursorIndexOfBookId == -1) {
                _tmpBookId = 0;
              } else {
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
              }
              final String _tmpBookIdentifier;
              if (_cursorIndexOfBookIdentifier == -1) {
                _tmpBookIdentifier = null;
              } else {
                _tmpBookIdentifier = _cursor.getString(_cursorIndexOfBookIdentifier);
              }
              final int _tmpBookType;
              if (_cursorIndexOfBookType == -1) {
                _tmpBookType = 0;
              } else {
                _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
              }
              final String _tmpBookCoverUrl;
              if (_cursorIndexOfBookCoverUrl == -1) {
                _tmpBookCoverUrl = null;
              } else {
                _tmpBookCoverUrl = _cursor.getString(_cursorIndexOfBookCoverUrl);
              }
              final String _tmpCompanyIdentifier;
              if (_cursorIndexOfCompanyIdentifier == -1) {
                _tmpCompanyIdentifier = null;
              } else {
                _tmpCompanyIdentifier = _cursor.getString(_cursorIndexOfCompanyIdentifier);
              }
              final String _tmpTeachers;
              if (_cursorIndexOfTeachers == -1) {
                _tmpTeachers = null;
              } else {
                _tmpTeachers = _cursor.getString(_cursorIndexOfTeachers);
              }
              // Same constructor argument order as in the public training reads.
              _tmpTraining = new UserGradeTrainingBean(_tmpTrainingId,_tmpTrainingIdentifier,_tmpTrainingName,_tmpTrainingStartTime,_tmpTrainingEndTime,_tmpCreateTime,_tmpUpdateTime,_tmpCompanyId,_tmpTrainingType,_tmpGroupId,_tmpBookId,_tmpBookIdentifier,_tmpBookType,_tmpBookCoverUrl,_tmpCompanyIdentifier,_tmpTeachers);
            }  else  {
              _tmpTraining = null;
            }
            // Lessons for this training's bookId, or a new empty list when there are none.
            ArrayList<UserGradeLessonBean> _tmpLessons = null;
            if (! _cursor.isNull(_cursorIndexOfBookId)) {
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfBookId);
              _tmpLessons = _collectionLessons.get(_tmpKey_2);
            }
            if (_tmpLessons == null) {
              _tmpLessons = new ArrayList<UserGradeLessonBean>();
            }
            // Pairs the training, which may be null, with its lesson list before appending it to
            // the group's list.
            final UserGradeTrainingWithLessons _item_1 = new UserGradeTrainingWithLessons(_tmpTraining,_tmpLessons);
            // Appended in cursor order. The SQL has no ORDER BY, so the order of trainings within
            // a grade is whatever SQLite returns, unlike the createTime ordering of the public
            // training reads.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closes the cursor on every path, including the early return when groupId is missing.
      _cursor.close();
    }
  }

  /**
   * Fills each list in _map with the lessons whose trainingBookId equals that list's key. Like the
   * training fetch, it changes lists in place and returns nothing.
   */
  private void __fetchRelationshipUserGradeLessonBeanAscomBravanoVvportalTrainingDatasourceUserGradeLessonBean(
      LongSparseArray<ArrayList<UserGradeLessonBean>> _map) {
    // With no keys there is no query. This happens when every parent row had a null bookId.
    if (_map.isEmpty()) {
      return;
    }
    // Splits into chunks by the same rule as the training fetch. For example, 1,000 keys run as
    // 999 and then 1.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<UserGradeLessonBean>> _tmpInnerMap = new LongSparseArray<ArrayList<UserGradeLessonBean>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _tmpIndex++;
        _mapIndex++;
        // A full chunk is fetched and replaced by an empty one for the next keys.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipUserGradeLessonBeanAscomBravanoVvportalTrainingDatasourceUserGradeLessonBean(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<UserGradeLessonBean>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipUserGradeLessonBeanAscomBravanoVvportalTrainingDatasourceUserGradeLessonBean(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are listed explicitly, in the same order the lesson insertion adapter writes them.
    _stringBuilder.append("SELECT `lessonId`,`trainingBookId`,`bookId`,`lessonOrder`,`lessonType`,`subBookId`,`createTime`,`updateTime`,`companyId`,`companyIdentifier`,`bookIdentifier`,`subBookCoverUrl`,`subBookType`,`id` FROM `UserGradeLessonBean` WHERE `trainingBookId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in ascending order, one per placeholder.
    for (int i=0; i<_map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // A single pass is enough, since lessons have no child rows of their own.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _ITEM_INDEX_trainingBookId = 1
      final int _cursorIndexOfTrainingBookId = CursorUtil.getColumnIndex(_cursor, "trainingBookId");
      // With no trainingBookId column no row can be matched, so the lists stay empty.
      if (_cursorIndexOfTrainingBookId == -1) {
        return;
      }
      // Each lookup returns -1 when the column is absent, and the matching field then defaults to
      // 0 or null.
      final int _cursorIndexOfLessonId = CursorUtil.getColumnIndex(_cursor, "lessonId");
      final int _cursorIndexOfTrainingBookId_1 = CursorUtil.getColumnIndex(_cursor, "trainingBookId");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndex(_cursor, "bookId");
      final int _cursorIndexOfLessonOrder = CursorUtil.getColumnIndex(_cursor, "lessonOrder");
      final int _cursorIndexOfLessonType = CursorUtil.getColumnIndex(_cursor, "lessonType");
      final int _cursorIndexOfSubBookId = CursorUtil.getColumnIndex(_cursor, "subBookId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndex(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndex(_cursor, "companyId");
      final int _cursorIndexOfCompanyIdentifier = CursorUtil.getColumnIndex(_cursor, "companyIdentifier");
      final int _cursorIndexOfBookIdentifier = CursorUtil.getColumnIndex(_cursor, "bookIdentifier");
      final int _cursorIndexOfSubBookCoverUrl = CursorUtil.getColumnIndex(_cursor, "subBookCoverUrl");
      final int _cursorIndexOfSubBookType = CursorUtil.getColumnIndex(_cursor, "subBookType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      while(_cursor.moveToNext()) {
        // Lessons with a null trainingBookId belong to no training and are skipped.
        if (! _cursor.isNull(_cursorIndexOfTrainingBookId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfTrainingBookId);
          // Every list keyed by this book id receives the lesson. Trainings sharing a bookId share
          // this list.
          ArrayList<UserGradeLessonBean> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final UserGradeLessonBean _item_1;
            final int _tmpLessonId;
            // A missing column gives 0 for numbers and null for text, here and in each field that
            // follows.
            if (_cursorIndexOfLessonId == -1) {
              _tmpLessonId = 0;
            } else {
              _tmpLessonId = _cursor.getInt(_cursorIndexOfLessonId);
            }
            final int _tmpTrainingBookId;
            if (_cursorIndexOfTrainingBookId_1 == -1) {
              _tmpTrainingBookId = 0;
            } else {
              _tmpTrainingBookId = _cursor.getInt(_cursorIndexOfTrainingBookId_1);
            }
            final int _tmpBookId;
            if (_cursorIndexOfBookId == -1) {
              _tmpBookId = 0;
            } else {
              _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            }
            final int _tmpLessonOrder;
            if (_cursorIndexOfLessonOrder == -1) {
              _tmpLessonOrder = 0;
            } else {
              _tmpLessonOrder = _cursor.getInt(_cursorIndexOfLessonOrder);
            }
            final int _tmpLessonType;
            if (_cursorIndexOfLessonType == -1) {
              _tmpLessonType = 0;
            } else {
              _tmpLessonType = _cursor.getInt(_cursorIndexOfLessonType);
            }
            final int _tmpSubBookId;
            if (_cursorIndexOfSubBookId == -1) {
              _tmpSubBookId = 0;
            } else {
              _tmpSubBookId = _cursor.getInt(_cursorIndexOfSubBookId);
            }
            final long _tmpCreateTime;
            if (_cursorIndexOfCreateTime == -1) {
              _tmpCreateTime = 0;
            } else {
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            }
            final long _tmpUpdateTime;
            if (_cursorIndexOfUpdateTime == -1) {
              _tmpUpdateTime = 0;
            } else {
              _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            final int _tmpCompanyId;
            if (_cursorIndexOfCompanyId == -1) {
              _tmpCompanyId = 0;
            } else {
              _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            }
            final String _tmpCompanyIdentifier;
            if (_cursorIndexOfCompanyIdentifier == -1) {
              _tmpCompanyIdentifier = null;
            } else {
              _tmpCompanyIdentifier = _cursor.getString(_cursorIndexOfCompanyIdentifier);
            }
            final String _tmpBookIdentifier;
            if (_cursorIndexOfBookIdentifier == -1) {
              _tmpBookIdentifier = null;
            } else {
              _tmpBookIdentifier = _cursor.getString(_cursorIndexOfBookIdentifier);
            }
            final String _tmpSubBookCoverUrl;
            if (_cursorIndexOfSubBookCoverUrl == -1) {
              _tmpSubBookCoverUrl = null;
            } else {
              _tmpSubBookCoverUrl = _cursor.getString(_cursorIndexOfSubBookCoverUrl);
            }
            final int _tmpSubBookType;
            if (_cursorIndexOfSubBookType == -1) {
              _tmpSubBookType = 0;
            } else {
              _tmpSubBookType = _cursor.getInt(_cursorIndexOfSubBookType);
            }
            final int _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            // Arguments follow column order, with id last, matching the insertion adapter.
            _item_1 = new UserGradeLessonBean(_tmpLessonId,_tmpTrainingBookId,_tmpBookId,_tmpLessonOrder,_tmpLessonType,_tmpSubBookId,_tmpCreateTime,_tmpUpdateTime,_tmpCompanyId,_tmpCompanyIdentifier,_tmpBookIdentifier,_tmpSubBookCoverUrl,_tmpSubBookType,_tmpId);
            // Lessons are appended in cursor order. There is no ORDER BY, so lessonOrder is stored
            // on each lesson but does not sort the list.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closes the cursor on both the normal and the early-return path.
      _cursor.close();
    }
  }
}
