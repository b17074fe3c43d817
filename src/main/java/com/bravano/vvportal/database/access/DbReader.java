package com.bravano.vvportal.database.access;

import android.database.Cursor;

/**
 * Read side of the app's database, as the loaders that only query it see it.
 */
public interface DbReader {
    /**
     * Arguments are as in SQLiteDatabase.query. The caller closes the cursor with closeCursor.
     */
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy);

    /**
     * Closes the cursor; null is allowed.
     */
    void closeCursor(Cursor cursor);
}
