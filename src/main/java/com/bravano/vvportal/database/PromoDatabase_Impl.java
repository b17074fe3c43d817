/*
 * Backs the promo database with a version-1 open helper that creates two tables, plus an
 * invalidation tracker and table clearing over the same TABLES list. It makes one DAO per
 * accessor, lazily.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.promo.data.DistributorPromoDao;
import com.bravano.vvportal.promo.data.DistributorPromoDaoImpl;
import com.bravano.vvportal.promo.data.PromoDao;
import com.bravano.vvportal.promo.data.PromoDaoImpl;

/**
 * Room's implementation of PromoDatabase, in the form room-compiler would give it.
 */
public final class PromoDatabase_Impl extends PromoDatabase {
  /**
   * Names the tables that the tracker watches and clearAllTables empties; it must match the two
   * CREATE statements.
   */
  static final String[] TABLES = {"promo", "distributor_promo"};

  private volatile PromoDao _promoDao;
  private volatile DistributorPromoDao _distributorPromoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    return RoomTables.openHelper(config, 1, TABLES, db -> {
      // Both tables are keyed by app and member, so each member keeps one promo and one
      // distributor promo per app; the time columns are stored as text.
      db.execSQL("CREATE TABLE IF NOT EXISTS `promo` (`appId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, `cId` TEXT, `cuId` TEXT, `dId` TEXT, `startTime` TEXT, `endTime` TEXT, PRIMARY KEY(`appId`, `memberId`))");
      db.execSQL("CREATE TABLE IF NOT EXISTS `distributor_promo` (`appId` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, `distributorId` TEXT, `promotionId` TEXT, PRIMARY KEY(`appId`, `memberId`))");
    }, this::internalInitInvalidationTracker);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    RoomTables.clear(this, TABLES);
  }

  @Override
  public PromoDao promoDao() {
    if (_promoDao == null) {
      // Built on first call and reused afterwards, like the distributor DAO below.
      _promoDao = new PromoDaoImpl(this);
    }
    return _promoDao;
  }

  @Override
  public DistributorPromoDao distributorPromoDao() {
    if (_distributorPromoDao == null) {
      _distributorPromoDao = new DistributorPromoDaoImpl(this);
    }
    return _distributorPromoDao;
  }
}
