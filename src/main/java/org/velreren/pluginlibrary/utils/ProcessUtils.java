/*
 * Works out the current process name and whether it is the app's main process, comparing the name
 * from getCurrentProcessName with the declared process name or, failing that, the package name.
 */
package org.velreren.pluginlibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * 进程相关工具类
 */
public class ProcessUtils {

    /**
     * Null until isMainProcess first runs; then holds that answer for every later call.
     */
    private static Boolean sIsMainProcess;

    public static boolean isMainProcess(Context context) {

        if (sIsMainProcess == null) {
            String mainProcessName = null;
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                mainProcessName = applicationInfo.processName;
            }
            if (TextUtils.isEmpty(mainProcessName)) {
                mainProcessName = context.getPackageName();
            }

            // A null current name never matches, so a failed lookup means not the main process.
            sIsMainProcess = TextUtils.equals(getCurrentProcessName(context), mainProcessName);
        }
        return sIsMainProcess;
    }

    private static String currentProcessName;

    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Any exception from the running-process list is swallowed and /proc is read instead.
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == myPid) {
                    return p.processName;
                }
            }
        } catch (Exception e) {
        }
        FileReader fileReader = null;
        BufferedReader reader = null;
        try {
            fileReader = new FileReader(String.format(Locale.getDefault(), "/proc/%d/cmdline", android.os.Process.myPid()));
            reader = new BufferedReader(fileReader);
            // trim drops trailing NUL bytes, since String.trim strips characters at or below
            // U+0020; a null line throws and is caught, giving null.
            return reader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(reader);
            FileUtils.closeQuietly(fileReader);
        }
        return null;
    }
}
