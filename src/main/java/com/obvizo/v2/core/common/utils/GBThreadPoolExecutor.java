/*
 * A single pool of four background threads, made on the first call to instance() and shared after
 * that. Work beyond four tasks waits in an unbounded queue and is taken first in, first out. The
 * threads are daemons and end after 30 idle seconds. afterExecute logs any exception a task let
 * escape.
 */
package com.obvizo.v2.core.common.utils;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's pool of background threads: the API managers run their requests here, off the main
 * thread, and hand their results back to the main looper themselves.
 */
public class GBThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "GBThreadPoolExecutor";
    private static final int THREADS = 4;

    private static GBThreadPoolExecutor sInstance;

    private GBThreadPoolExecutor() {
        // Core and maximum sizes are equal and the queue has no bound, so the pool never grows
        // past four threads; extra work waits instead of being refused.
        super(THREADS, THREADS, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "GBThreadPool-" + mCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Without this the core threads would live on forever; with it they also end when idle and
        // are made again for the next task.
        allowCoreThreadTimeOut(true);
    }

    public static synchronized GBThreadPoolExecutor instance() {
        if (sInstance == null) {
            sInstance = new GBThreadPoolExecutor();
        }
        return sInstance;
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable error) {
        super.afterExecute(runnable, error);
        // Only exceptions from Runnables passed to execute() arrive here; submit() keeps them in
        // its Future, so this value is null.
        if (error != null) {
            Log.e(TAG, "Background work failed", error);
        }
    }
}
