/*
 * Runs a Runnable after a delay on the calling thread's Looper, and ignores a null Runnable.
 */
package com.iqiyi.webcontainer.business;

import android.os.Handler;
import android.os.Looper;

public class DelayUtils {
    public static void postDelayed(Runnable r, long millis) {

        if (r != null) {
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(r, millis);
        }
    }
}
