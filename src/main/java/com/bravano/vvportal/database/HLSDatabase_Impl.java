/*
 * Backs the abstract database with a version-1 open helper that creates nine tables, an
 * invalidation tracker over those tables, a table-clearing routine and one lazily made DAO per
 * accessor. The shared TABLES list ties these together: the open helper can drop these names, the
 * tracker watches them and clearAllTables empties them. Each DAO receives this database and works
 * through its connection and transactions.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.database.dao.BookAdDao;
import com.bravano.vvportal.database.dao.BookAdDaoImpl;
import com.bravano.vvportal.database.dao.BookAdRuleDao;
import com.bravano.vvportal.database.dao.BookAdRuleDaoImpl;
import com.bravano.vvportal.database.dao.BookInfoDao;
import com.bravano.vvportal.database.dao.BookInfoDaoImpl;
import com.bravano.vvportal.database.dao.BookcaseRecordDao;
import com.bravano.vvportal.database.dao.BookcaseRecordDaoImpl;
import com.bravano.vvportal.database.dao.ClassroomBookDao;
import com.bravano.vvportal.database.dao.ClassroomBookDaoImpl;
import com.bravano.vvportal.training.datasource.UserGradeDao;
import com.bravano.vvportal.training.datasource.UserGradeDao_Impl;

/**
 * Room's implementation of HLSDatabase, in the form room-compiler would give it.
 */
public final class HLSDatabase_Impl extends HLSDatabase {
  /**
   * Every table created below must also be listed here, or the tracker will not notice its changes
   * and clearing and dropping will leave it in place.
   */
  static final String[] TABLES = {"book_ad", "book_ad_rule", "BookcaseRecord", "classroom_book",
      "book_info", "UserGradeBean", "UserGradeTrainingBean", "UserGradeLessonBean", "RelUserGradeLesson"};

  /**
   * Each DAO field stays null until its accessor first runs, then holds the one instance handed
   * out from then on.
   */
  private volatile BookAdDao _bookAdDao;
  private volatile BookAdRuleDao _bookAdRuleDao;
  private volatile BookcaseRecordDao _bookcaseRecordDao;
  private volatile ClassroomBookDao _classroomBookDao;
  private volatile BookInfoDao _bookInfoDao;
  private volatile UserGradeDao _userGradeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The lambda runs when Room creates the file; the open callback starts the invalidation
    // tracker on each open so observers hear of later writes.
    return RoomTables.openHelper(config, 1, TABLES, db -> {
      db.execSQL("CREATE TABLE IF NOT EXISTS `book_ad` (`id` INTEGER NOT NULL, `url` TEXT, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
      db.execSQL("CREATE TABLE IF NOT EXISTS `book_ad_rule` (`skipStatus` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCId` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `bookCId`))");
      // The composite key of user, book and company lets the same book stand once on each user's
      // bookcase; a second row with the same three values conflicts on the key.
      db.execSQL("CREATE TABLE IF NOT EXISTS `BookcaseRecord` (`userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `bookCompanyId`))");
      db.execSQL("CREATE TABLE IF NOT EXISTS `classroom_book` (`id` INTEGER NOT NULL, `idf` TEXT, `companyId` INTEGER NOT NULL, `companyIdf` TEXT, `name` TEXT, `author` TEXT, `coverUrl` TEXT, `type` INTEGER NOT NULL, `kind` INTEGER NOT NULL, PRIMARY KEY(`id`))");
      db.execSQL("CREATE TABLE IF NOT EXISTS `book_info` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
      // A member can belong to several groups, one row each, keyed by member and group.
      db.execSQL("CREATE TABLE IF NOT EXISTS `UserGradeBean` (`memberId` INTEGER NOT NULL, `trainingBookType` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `groupName` TEXT, `userCount` INTEGER NOT NULL, `orgId` INTEGER NOT NULL, `enterpriseId` INTEGER NOT NULL, PRIMARY KEY(`memberId`, `groupId`))");
      // Trainings are keyed by group and book, so one group holds at most one training row per
      // book.
      db.execSQL("CREATE TABLE IF NOT EXISTS `UserGradeTrainingBean` (`trainingId` INTEGER NOT NULL, `trainingIdentifier` TEXT, `trainingName` TEXT, `trainingStartTime` INTEGER NOT NULL, `trainingEndTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `trainingType` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookIdentifier` TEXT, `bookType` INTEGER NOT NULL, `bookCoverUrl` TEXT, `companyIdentifier` TEXT, `teachers` TEXT, PRIMARY KEY(`groupId`, `bookId`))");
      // Lessons are keyed by training book and lesson id, so the same lesson id may repeat under
      // different training books.
      db.execSQL("CREATE TABLE IF NOT EXISTS `UserGradeLessonBean` (`lessonId` INTEGER NOT NULL, `trainingBookId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `lessonOrder` INTEGER NOT NULL, `lessonType` INTEGER NOT NULL, `subBookId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `companyIdentifier` TEXT, `bookIdentifier` TEXT, `subBookCoverUrl` TEXT, `subBookType` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`trainingBookId`, `lessonId`))");
      db.execSQL("CREATE TABLE IF NOT EXISTS `RelUserGradeLesson` (`userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, `projectId` INTEGER NOT NULL, `trainingId` INTEGER NOT NULL, `trainingClassroomId` INTEGER NOT NULL, `trainingName` TEXT, `subBookId` INTEGER NOT NULL, `subBookType` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `companyIdentifier` TEXT, `bookIdentifier` TEXT, `groupName` TEXT, PRIMARY KEY(`userId`, `bookId`, `bookCompanyId`))");
    }, this::internalInitInvalidationTracker);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of every listed table in one transaction and leaves the tables in place; it
    // asserts it is not on the main thread.
    RoomTables.clear(this, TABLES);
  }

  @Override
  public BookAdDao bookAdDao() {
    // Built on first call and cached; every accessor below follows the same pattern.
    if (_bookAdDao == null) {
      _bookAdDao = new BookAdDaoImpl(this);
    }
    return _bookAdDao;
  }

  @Override
  public BookAdRuleDao bookAdRuleDao() {
    if (_bookAdRuleDao == null) {
      _bookAdRuleDao = new BookAdRuleDaoImpl(this);
    }
    return _bookAdRuleDao;
  }

  @Override
  public BookcaseRecordDao bookcaseRecordDao() {
    if (_bookcaseRecordDao == null) {
      _bookcaseRecordDao = new BookcaseRecordDaoImpl(this);
    }
    return _bookcaseRecordDao;
  }

  @Override
  public ClassroomBookDao classroomBookDao() {
    if (_classroomBookDao == null) {
      _classroomBookDao = new ClassroomBookDaoImpl(this);
    }
    return _classroomBookDao;
  }

  @Override
  public BookInfoDao bookInfoDao() {
    if (_bookInfoDao == null) {
      _bookInfoDao = new BookInfoDaoImpl(this);
    }
    return _bookInfoDao;
  }

  @Override
  public UserGradeDao userGradeDao() {
    if (_userGradeDao == null) {
      _userGradeDao = new UserGradeDao_Impl(this);
    }
    return _userGradeDao;
  }
}
