/*
 * Fetches the signed-in member's record from the server with Volley, turns the JSON into a
 * MemberInfo and installs it as the app's member. getUserInfo builds the URL from the configured
 * base URL and the member id. On success it stores the member and stamps lastFetched, so
 * needRefresh reports fresh for five minutes, then tells the callback and broadcasts success. Any
 * parse or network error goes through fail, which tells the callback and then broadcasts failure.
 */
package com.bravano.vvportal.api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.cache.BookShelfCache;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.member.MemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in member's info from the app's server (user/<id>.json), kept as the app's member and
 * told by the personal_user_info_success / _fail broadcasts.
 */
public class UserInfoApi {
    public static final String ACTION_SUCCESS = "personal_user_info_success";
    public static final String ACTION_FAIL = "personal_user_info_fail";
    /** How long fetched info stays current. */
    private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Epoch milliseconds of the last successful fetch per info type; wrapped synchronized so it
     * can be read and written from different threads.
     */
    private static final Map<Integer, Long> lastFetched = Collections.synchronizedMap(new HashMap<>());

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.instance.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the manager gives null, which counts as offline.
        return network != null && network.isConnected();
    }

    /** Whether the info of this type is older than the refresh interval, or was never fetched. */
    public static boolean needRefresh(SqlDatabase db, int type) {
        Long fetched = lastFetched.get(type);
        // Example: fetched at 1,000,000 ms and checked at 1,300,001 ms, the gap of 300,001 exceeds
        // 300,000, so a refresh is due; a gap of exactly 300,000 is still fresh.
        return fetched == null || System.currentTimeMillis() - fetched > REFRESH_INTERVAL_MS;
    }

    /** Asks the server for the signed-in member's info under tag. */
    public static void getUserInfo(String tag, ResponseCallback callback) {
        String url = BaseApplication.instance.config.baseUrl + "/user/" + BaseApplication.instance.getMemberId()
                + ".json";
        StringRequest request = new StringRequest(url, response -> {
            try {
                // The member is installed before the callback and the broadcast run, so both
                // already see the new info; a JSON error here, such as a missing id, lands in fail
                // instead.
                BaseApplication.instance.setMember(parse(new JSONObject(response)));
                // Recorded under type 3, the key needRefresh must be asked with to see this fetch.
                lastFetched.put(3, System.currentTimeMillis());
                callback.onResponse(url, new HashMap<>());
                BookShelfCache.sendBroadcast(new Intent(ACTION_SUCCESS));
            } catch (JSONException e) {
                fail(callback, e);
            }
        }, error -> fail(callback, error));
        // The tag lets the caller cancel this request through the queue's cancelAll.
        request.setTag(tag);
        BaseApplication.instance.requestQueue.add(request);
    }

    private static void fail(ResponseCallback callback, Throwable error) {
        callback.onError(error);
        BookShelfCache.sendBroadcast(new Intent(ACTION_FAIL));
    }

    /**
     * Only id is required: getInt throws when it is missing or not a number. Every other field
     * falls back on a missing key: 0 for the numbers, an empty string for text and false for
     * promoter.
     */
    static MemberInfo parse(JSONObject json) throws JSONException {
        MemberInfo member = new MemberInfo();
        member.id = json.getInt("id");
        member.userType = json.optInt("userType");
        member.account = json.optString("account");
        member.phone = json.optString("phone");
        member.nickname = json.optString("nickname");
        member.balance = json.optDouble("balance", 0);
        member.logo = json.optString("logo");
        member.promoter = json.optBoolean("promoter");
        member.vipExpireTime = json.optLong("vipExpireTime");
        return member;
    }
}
