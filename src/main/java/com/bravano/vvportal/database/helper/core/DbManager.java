package com.bravano.vvportal.database.helper.core;

import com.bravano.vvportal.BaseApplication;

/**
 * Owns the app's one SQLite database: each openDatabase() is matched by a closeDatabase(), and
 * the database is closed when the last user closes it.
 */
public class DbManager {
    private static volatile DbManager instance;

    private DbOpenHelper helper;
    private SqlDatabase database;
    private int openCount;

    public static DbManager getInstance() {
        // Double-checked locking. The volatile field makes sure the instance is fully built before
        // other threads see it.
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    public synchronized SqlDatabase openDatabase() {
        // Only the first user creates the helper and the handle; later users share the same one.
        if (openCount++ == 0) {
            helper = new DbOpenHelper(BaseApplication.instance);
            database = new SqlDatabase(helper.getWritableDatabase());
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Extra closes are ignored, so the count never goes below zero. After the last close,
        // handles that callers still hold are closed.
        if (openCount > 0 && --openCount == 0) {
            helper.close();
            database = null;
        }
    }
}
