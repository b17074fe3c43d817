package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.promo.data.DistributorPromoDao;
import com.bravano.vvportal.promo.data.PromoDao;

/**
 * The Room database of the promos taken from QR links. Its implementation, PromoDatabase_Impl, is
 * written by hand.
 */
public abstract class PromoDatabase extends RoomDatabase {
    private static PromoDatabase instance;

    public static synchronized PromoDatabase getInstance(Context context) {
        if (instance == null) {
            // Built once with the application context. Only this class touches the field, and
            // nothing here clears it.
            instance = Room.databaseBuilder(context.getApplicationContext(), PromoDatabase.class, "promo.db").build();
        }
        return instance;
    }

    public abstract PromoDao promoDao();

    public abstract DistributorPromoDao distributorPromoDao();
}
