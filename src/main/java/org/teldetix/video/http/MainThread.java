/*
 * Holds one lazily created instance whose Handler is bound to the main looper, so runnables passed
 * to post run later on the Android main thread.
 */
package org.teldetix.video.http;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class MainThread {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThread() {
        if (InstanceHolder.instance != null && PlayerLog.isDebug()) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static MainThread getInstance() {
        return InstanceHolder.instance;
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the instance is created
     * once.
     */
    private static class InstanceHolder {
        private static final MainThread instance = new MainThread();
    }
}
