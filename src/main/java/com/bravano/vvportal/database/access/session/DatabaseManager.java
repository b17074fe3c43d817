package com.bravano.vvportal.database.access.session;

import com.bravano.vvportal.database.helper.core.DbManager;

/**
 * Opens and closes sessions on the app's one database; each openSession() is matched by a
 * closeSession().
 */
public class DatabaseManager {
    private static final DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }

    public DatabaseSession openSession() {
        // Each session wraps the database returned by the shared DbManager's openDatabase().
        return new DatabaseSession(DbManager.getInstance().openDatabase());
    }

    public void closeSession() {
        // This closes through DbManager rather than through a given session. Call it once for each
        // openSession().
        DbManager.getInstance().closeDatabase();
    }
}
