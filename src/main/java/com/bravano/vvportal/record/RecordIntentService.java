/*
 * Gathers the signed-in member's read_record rows into a JSON array on the IntentService worker
 * thread and queues a POST of that array on the app's Volley request queue. Callers use
 * uploadRecords, which only starts the service. onHandleIntent reads and releases the database
 * first and only then queues the request. The upload therefore finishes after the service call
 * returns. Its response is ignored, and network errors go to ErrorLogger.
 */
package com.bravano.vvportal.record;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.logs.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Uploads the signed-in member's reading records (the read_record rows) to the app's server as a
 * JSON array; nothing is sent when nobody is signed in or there is no record.
 */
public class RecordIntentService extends IntentService {

    public RecordIntentService() {
        super("RecordIntentService");
    }

    /**
     * Static entry point for any code that wants the records sent. It starts this service with the
     * application context, so it needs no Activity.
     */
    public static void uploadRecords() {
        BaseApplication.instance.startService(new Intent(BaseApplication.instance, RecordIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int memberId = BaseApplication.instance.getMemberId();
        if (memberId == 0) {
            return;
        }
        JSONArray records = new JSONArray();
        SqlDatabase db = DbManager.getInstance().openDatabase();
        try {
            // The cursor getters below read by index, so they depend on this column order: book_id
            // 0, lesson_id 1, progress 2, read_time 3, record_info 4.
            Cursor c = db.query("read_record", new String[]{"book_id", "lesson_id", "progress", "read_time", "record_info"},
                    "member_id =?", new String[]{String.valueOf(memberId)}, null, null, null);
            while (c.moveToNext()) {
                records.put(new JSONObject().put("book_id", c.getInt(0)).put("lesson_id", c.getInt(1))
                        .put("progress", c.getInt(2)).put("read_time", c.getLong(3)).put("record_info", c.getString(4)));
            }
            db.closeCursor(c);
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return;
        } finally {
            // In finally, so the database opened above is handed back even when building a
            // JSONObject throws and the method returns early.
            DbManager.getInstance().closeDatabase();
        }
        if (records.length() == 0) {
            return;
        }
        // The array is encoded once as UTF-8, matching the charset in getBodyContentType. getBody
        // hands back this same array each time Volley asks for it.
        byte[] body = records.toString().getBytes(StandardCharsets.UTF_8);
        // The member id goes in the query string, so for member 42 the URL ends in
        // /statistic/records?member_id=42.
        String url = BaseApplication.instance.config.baseUrl + "/statistic/records?member_id=" + memberId;
        // The success listener does nothing with the server's reply. Only failures go to
        // ErrorLogger.log.
        BaseApplication.instance.requestQueue.add(new StringRequest(Request.Method.POST, url, response -> {
        }, ErrorLogger::log) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });
    }
}
