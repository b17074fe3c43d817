/*
 * Records points for the signed-in member through an IntentService. addPoint packs the points and
 * the assignment id into an intent. onHandleIntent then runs on the service's worker thread,
 * builds one PointRecord and inserts it.
 */
package com.bravano.vvportal.point;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.content.PointRecordDao;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.PointRecord;

import java.util.Collections;

/**
 * Stores the points the signed-in member earns as a point_record row; nothing is stored when
 * nobody is signed in.
 */
public class PointIntentService extends IntentService {
    private static final String EXTRA_POINT = "point";
    private static final String EXTRA_ASSIGNMENT_ID = "assignment_id";

    public PointIntentService() {
        super("PointIntentService");
    }

    /** Rewards the member point points for the assignment (0 for none). */
    public static void addPoint(int point, long assignmentId) {
        // The application instance starts the service, so any caller can use this without a
        // Context.
        BaseApplication.instance.startService(new Intent(BaseApplication.instance, PointIntentService.class)
                .putExtra(EXTRA_POINT, point).putExtra(EXTRA_ASSIGNMENT_ID, assignmentId));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int memberId = BaseApplication.instance.getMemberId();
        // IntentService can pass a null intent, and member id 0 is treated as nobody signed in, so
        // nothing is stored.
        if (intent == null || memberId == 0) {
            return;
        }
        PointRecord record = new PointRecord(memberId, intent.getIntExtra(EXTRA_POINT, 0),
                (int) intent.getLongExtra(EXTRA_ASSIGNMENT_ID, 0L));
        try {
            PointRecordDao.getInstance().insertRecords(DbManager.getInstance().openDatabase(),
                    Collections.singletonList(record));
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }
}
