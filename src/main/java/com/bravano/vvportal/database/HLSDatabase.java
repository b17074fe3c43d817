package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.dao.BookAdDao;
import com.bravano.vvportal.database.dao.BookAdRuleDao;
import com.bravano.vvportal.database.dao.BookInfoDao;
import com.bravano.vvportal.database.dao.BookcaseRecordDao;
import com.bravano.vvportal.database.dao.ClassroomBookDao;
import com.bravano.vvportal.training.datasource.UserGradeDao;

/**
 * The Room database of book ads, bookcase records, classroom books, book info and the member's
 * training groups. Its implementation, HLSDatabase_Impl, is written by hand.
 */
public abstract class HLSDatabase extends RoomDatabase {
    /**
     * This is the file name. Changing it opens a new, empty database.
     */
    static final String NAME = "hls.db";
    private static HLSDatabase instance;

    public static synchronized HLSDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), HLSDatabase.class, NAME).build();
        }
        return instance;
    }

    /**
     * BaseApplication.instance must already be set.
     */
    public static HLSDatabase getInstance() {
        return getInstance(BaseApplication.instance);
    }

    /**
     * Closes the database; the next getInstance() opens it again.
     */
    public static synchronized void closeDatabase() {
        // Callers that still hold the old instance are left with a closed database.
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public abstract BookAdDao bookAdDao();

    public abstract BookAdRuleDao bookAdRuleDao();

    public abstract BookcaseRecordDao bookcaseRecordDao();

    public abstract ClassroomBookDao classroomBookDao();

    public abstract BookInfoDao bookInfoDao();

    public abstract UserGradeDao userGradeDao();
}
