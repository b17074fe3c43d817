package com.bravano.vvportal;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.blankj.utilcode.util.Utils;

import com.bravano.vvportal.baby.manager.BabyManager;
import com.bravano.vvportal.activity.MainActivity;
import com.bravano.vvportal.member.MemberInfo;
import com.bravano.vvportal.promo.data.DistributorPromo;
import com.bravano.vvportal.promo.data.Promo;
import com.bravano.vvportal.service.download.BookDownloadManager;
import com.bravano.vvportal.util.AppSettings;
import com.bravano.vvportal.util.NotificationHelper;

import java.util.ArrayList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's process-wide state: the one instance, the shared worker pool and the settings.
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate, so it is null until the process has created the application.
     */
    public static BaseApplication instance;
    public ExecutorService executor;
    /** Runs the book downloads, one at a time. */
    public ExecutorService downloadExecutor;
    /** Loads the book the reader opens. */
    public ExecutorService loadExecutor;
    public AppSettings config;
    public RequestQueue requestQueue;
    public BabyManager babyManager;
    /** The titles and texts of the pushes shown and not yet cleared. */
    public final ArrayList<String> pushTitleList = new ArrayList<>();
    public final ArrayList<String> pushContentList = new ArrayList<>();
    /** The promotions of the last scanned code. */
    public Promo currentPromo;
    public DistributorPromo currentDistributorPromo;
    private MemberInfo member;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Shared by the screens for their database work: four tasks run at once and the rest wait
        // in the queue.
        executor = Executors.newFixedThreadPool(4);
        downloadExecutor = Executors.newSingleThreadExecutor();
        loadExecutor = Executors.newSingleThreadExecutor();
        config = new AppSettings(getResources());
        Utils.init(this);
        // Responses are cached on disk under the app's cache directory; start() begins dispatching
        // the queued requests.
        requestQueue = new RequestQueue(new DiskBasedCache(getCacheDir()), new BasicNetwork(new HurlStack()));
        requestQueue.start();
        BookDownloadManager.getInstance().start();
        babyManager = new BabyManager();
        NotificationHelper.createMediaChannel();
        NotificationHelper.createPushChannel();
        NotificationHelper.createCommonChannel();
    }

    /** A push notification opens the start. */
    public void prepareLaunchIntent(Intent intent) {
        intent.setClass(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Keeps the shown push as pending, until the member clears the notification. */
    public void onPushNotificationShown(String title, String content, Notification notification) {
        // The two lists stay parallel: the title at index i belongs to the content at index i, so
        // both are always added together.
        pushTitleList.add(title);
        pushContentList.add(content);
    }

    /** Cancels the server requests sent under tag. */
    public void cancelRequests(String tag) {
        requestQueue.cancelAll(tag);
    }

    /** The state of the book downloads. */
    public BookDownloadManager.Session getCurrentSession() {
        return BookDownloadManager.getInstance().session;
    }

    /**
     * The signed-in member, or null when nobody is signed in.
     */
    public MemberInfo getMember() {
        return member;
    }

    /**
     * The signed-in member's id, or 0 when nobody is signed in.
     */
    public int getMemberId() {
        // 0 stands for "signed out" wherever a member id is stored or queried.
        return member == null ? 0 : member.id;
    }

    /**
     * Null signs the member out, as MainActivity.clearUserState does.
     */
    public void setMember(MemberInfo member) {
        this.member = member;
    }
}
