package com.bravano.vvportal;

import android.app.Application;

import com.bravano.vvportal.member.MemberInfo;
import com.bravano.vvportal.util.AppSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's process-wide state: the one instance, the shared worker pool and the settings.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;
    public ExecutorService executor;
    public AppSettings config;
    private MemberInfo member;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        executor = Executors.newFixedThreadPool(4);
        config = new AppSettings(getResources());
    }

    /**
     * The signed-in member, or null when nobody is signed in.
     */
    public MemberInfo getMember() {
        return member;
    }

    public void setMember(MemberInfo member) {
        this.member = member;
    }
}
