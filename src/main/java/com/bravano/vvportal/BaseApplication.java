package com.bravano.vvportal;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's process-wide state: the one instance and the shared worker pool.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;
    public ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        executor = Executors.newFixedThreadPool(4);
    }
}
