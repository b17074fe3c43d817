package com.bravano.vvportal.baby.manager;

import com.bravano.vvportal.database.content.GrowthRecordDao;
import com.bravano.vvportal.database.helper.core.DbManager;

/**
 * The signed-in member's baby: whether any growth record of it is stored.
 */
public class BabyManager {

    /**
     * Any stored growth record counts; the database is closed even when the lookup throws.
     */
    public boolean hasBabyInfo() {
        try {
            return GrowthRecordDao.getInstance().getLatestRecord(DbManager.getInstance().openDatabase()) != null;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
