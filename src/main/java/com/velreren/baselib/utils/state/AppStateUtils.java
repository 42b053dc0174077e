package com.velreren.baselib.utils.state;

import android.app.ActivityManager;

/** The app's process state. */
public class AppStateUtils {

    /** Whether this process is what the user sees now. */
    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
