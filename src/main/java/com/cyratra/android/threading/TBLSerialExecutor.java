package com.cyratra.android.threading;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs its tasks one at a time, in the order given, on a background thread that ends when idle.
 */
public class TBLSerialExecutor {
    /**
     * One thread over an unbounded queue keeps tasks in the order they were submitted.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "TBLSerialExecutor");
                thread.setDaemon(true);
                return thread;
            });

    public TBLSerialExecutor() {
        // The thread ends after 30 idle seconds, and the next task starts a new one.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
