package com.bravano.vvportal.baby.manager;

import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;

/**
 * The member's baby info: whether any is stored in growth_record.
 */
public class BabyManager {

    public boolean hasBabyInfo() {
        SqlDatabase db = DbManager.getInstance().openDatabase();
        try {
            android.database.Cursor c = db.rawQuery("SELECT 1 FROM growth_record LIMIT 1", null);
            boolean has = c.moveToFirst();
            db.closeCursor(c);
            return has;
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
