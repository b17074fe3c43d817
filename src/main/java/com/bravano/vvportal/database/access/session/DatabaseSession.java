package com.bravano.vvportal.database.access.session;

import com.bravano.vvportal.database.helper.core.SqlDatabase;

/**
 * The app's database as the session DAOs (lessons, special details, book extras, download tasks)
 * see it.
 */
public class DatabaseSession extends SqlDatabase {

    /**
     * Package-private, so sessions are built in this package, as openSession() does.
     */
    DatabaseSession(SqlDatabase database) {
        super(database);
    }
}
