/*
 * Runs account-SDK tasks on one shared scheduled pool, either at once or after a delay in
 * milliseconds; postDelayed is the same as the delayed execute.
 */
package com.iqiyi.psdk.base.thread.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background work of the account SDK, now or after a delay.
 */
public class TaskExecutor {
    /**
     * Two threads for all callers, so long tasks hold back queued ones; no method here shuts the
     * pool down.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void execute(Runnable task, long delayMillis) {
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        execute(task, delayMillis);
    }
}
