package com.bravano.vvportal;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.server.AppServer;

/**
 * Starts the server stand-in over a folder on a free port and points the app's settings at it.
 */
public class TestServer {

    public static AppServer start(File folder) throws IOException {
        // Port 0 lets the system pick a free port, so servers of parallel or back-to-back tests
        // never share one.
        AppServer server = new AppServer(0, folder);
        BaseApplication.instance.config.baseUrl = server.url();
        return server;
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of idling plus a 10 ms sleep give the ten-second cap; idling runs callbacks
        // posted to the main thread.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Counts the app's requests that have finished and delivered their answer. */
    public static AtomicInteger countFinishedRequests() {
        AtomicInteger finished = new AtomicInteger();
        // Only requests finishing after this call are counted.
        BaseApplication.instance.requestQueue.addRequestFinishedListener(request -> finished.incrementAndGet());
        return finished;
    }
}
