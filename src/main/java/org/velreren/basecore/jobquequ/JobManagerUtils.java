/*
 * Runs background work on one pool of four threads, plus one single-thread executor per group name
 * for serial work. Delayed tasks wait on the pool; grouped tasks are then handed to their group's
 * executor. addJob runs an AsyncJob with limited reruns and posts its result to the main thread
 * through a Handler.
 */
package org.velreren.basecore.jobquequ;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Runs background work: plain tasks on a shared pool, serial tasks one after another per group,
 * and {@link AsyncJob}s with their result posted to the main thread.
 */
public class JobManagerUtils {
    private static final String TAG = "JobManagerUtils";
    private static final int MAX_RERUN = 3;

    /**
     * Four threads shared by plain tasks, delays and jobs. Group tasks only wait here when
     * delayed, then run on their group's executor.
     */
    private static final ScheduledExecutorService sPool = Executors.newScheduledThreadPool(4);
    /**
     * One single-thread executor per group name, made on first use and kept for the life of the
     * process.
     */
    private static final Map<String, ExecutorService> sSerialExecutors = new HashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void postRunnable(Runnable runnable, String name) {
        sPool.execute(runnable);
    }

    public static void postPriority(Runnable runnable, int priority, String name) {
        sPool.execute(runnable);
    }

    /**
     * A non-empty group makes the task serial. A positive delay is waited out on the pool first,
     * then the task joins the group's queue. Order within a group is therefore the order tasks
     * reach the queue: A posted with a 500 ms delay and B posted with none just after, B runs
     * first.
     */
    public static void post(Runnable runnable, int priority, long delay, String group, String name) {
        if (group != null && group.length() > 0) {
            final ExecutorService serial = serialExecutor(group);
            final Runnable task = runnable;
            if (delay > 0) {
                sPool.schedule(new Runnable() {
                    @Override
                    public void run() {
                        serial.execute(task);
                    }
                }, delay, TimeUnit.MILLISECONDS);
            } else {
                serial.execute(task);
            }
        } else if (delay > 0) {
            sPool.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        } else {
            sPool.execute(runnable);
        }
    }

    /** Tasks of one group run one at a time, in the order posted. */
    public static void postSerial(Runnable runnable, String group) {
        // Unlike post, a null or empty group is not treated as "no group": it is a key like any
        // other and gets its own executor.
        serialExecutor(group).execute(runnable);
    }

    public static void addJob(final AsyncJob job) {
        // onAdded runs on the caller's thread, before the job is queued.
        job.onAdded();
        sPool.execute(new Runnable() {
            @Override
            public void run() {
                // At most MAX_RERUN runs. Runs 0 and 1 may fail and rerun if
                // shouldReRunOnThrowable agrees. A failure in run 2 gives run + 1 = 3, so onCancel
                // runs on the pool thread and nothing is posted.
                for (int run = 0; ; run++) {
                    try {
                        final Object result = job.onRun(new Object[0]);
                        // Only a run that returns posts to the main thread, so a job gets either
                        // onPostExecutor or onCancel, never both.
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                job.onPostExecutor(result);
                            }
                        });
                        return;
                    } catch (Throwable t) {
                        DebugLog.e(TAG, t);
                        if (run + 1 >= MAX_RERUN || !job.shouldReRunOnThrowable(t)) {
                            job.onCancel();
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * synchronized so that two threads asking for a new group at once share one executor, which
     * keeps that group serial.
     */
    private static synchronized ExecutorService serialExecutor(String group) {
        ExecutorService executor = sSerialExecutors.get(group);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            sSerialExecutors.put(group, executor);
        }
        return executor;
    }
}
