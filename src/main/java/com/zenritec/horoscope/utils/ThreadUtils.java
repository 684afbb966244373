/*
 * Sends work either to a shared cached thread pool or to the main thread's looper. Background
 * tasks get no handle and cannot be cancelled here; only main-thread posts can be removed.
 */
package com.zenritec.horoscope.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared background pool and a main-thread handler.
 */
public class ThreadUtils {
    /**
     * A cached pool starts threads as tasks arrive and reuses idle ones, so it sets no upper limit
     * on how many tasks run at once.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only runnables still waiting in the main handler's queue. A runnable that is already
     * running, or that was given to execute, is not affected.
     */
    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void cancel(Runnable runnable) {
        removeCallbacks(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
