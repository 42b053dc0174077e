/*
 * Static holder of the application context and of identity values: client version, stored install
 * ids, session id and process name. The context is read by reflection from
 * ActivityThread.currentApplication, once at class load and again on each getAppContext call.
 * Methods that take a Context use its application context and fall back to getAppContext when that
 * is null. Computed values are cached. The client version and the process name stay in static
 * fields for the process, the install ids persist in the "qy_context" preferences across runs, and
 * the session id lasts for one process.
 */
package org.velreren.context;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

/**
 * The app's context and its device/client identity values.
 */
public class QyContext {
    private static final String SP_NAME = "qy_context";
    private static final String KEY_QYID = "qyid";
    private static final String KEY_QYID_V2 = "qyid_v2";
    private static final String PLUGIN_PROCESS_SUFFIX = ":plugin";

    /** The application context, there from the moment the application runs. */
    public static Context sAppContext = runningApplication();

    private static String sClientVersion;
    private static String sAppChannelKey = "";
    private static String sHuiduVersion = "";
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private static volatile boolean sAllowMobile = false;
    private static String sSid;
    private static String sProcessName;

    public static Context getAppContext() {
        // Read again on each call. A null result keeps the earlier context rather than clearing
        // it.
        Context current = runningApplication();
        if (current != null) {
            sAppContext = current;
        }
        return sAppContext;
    }

    /** The context of the running application; null before it is made. */
    @SuppressLint("PrivateApi")
    private static Context runningApplication() {
        try {
            // Static method called with a null receiver. Any exception, such as a missing class or
            // method, makes the result null.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getApplicationContext();
        } catch (Exception e) {
            return null;
        }
    }

    private static Context appContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        }
        return getAppContext();
    }

    public static String getClientVersion(Context context) {
        // Computed once, then cached; a value from setClientVersion takes precedence. A failed
        // lookup, including a null context, returns "" without caching, so the next call tries
        // again.
        if (TextUtils.isEmpty(sClientVersion)) {
            Context ctx = appContext(context);
            try {
                sClientVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (Exception e) {
                return "";
            }
        }
        return sClientVersion == null ? "" : sClientVersion;
    }

    public static void setClientVersion(String clientVersion) {
        sClientVersion = clientVersion;
    }

    public static String getHuiduVersion() {
        return sHuiduVersion;
    }

    public static String getAppChannelKey() {
        return sAppChannelKey;
    }

    public static boolean isAllowMobile() {
        return sAllowMobile;
    }

    public static void setAllowMobile(boolean allowMobile) {
        sAllowMobile = allowMobile;
    }

    /** Device ids that the platform no longer hands to apps are empty. */
    public static String getIMEI(Context context) {
        // The IMEI, MAC address and OAID getters always return "".
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        Context ctx = appContext(context);
        if (ctx == null) {
            return "";
        }
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOpenUDID(Context context) {
        // The OpenUDID here is the Android id.
        return getAndroidId(context);
    }

    /** The install's id, made once and kept in SharedPreferences. */
    public static String getQiyiId(Context context) {
        return getStoredId(context, KEY_QYID);
    }

    public static String getQiyiIdV2(Context context) {
        return getStoredId(context, KEY_QYID_V2);
    }

    public static String getAQyId(Context context) {
        // Same value as getQiyiId.
        return getQiyiId(context);
    }

    /**
     * Synchronized so that two first callers cannot each generate and store a different id for the
     * same key.
     */
    private static synchronized String getStoredId(Context context, String key) {
        Context ctx = appContext(context);
        if (ctx == null) {
            return "";
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(key, "");
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters: a 36-character UUID minus its 4 hyphens. apply() writes to disk
            // later, but later reads see the value at once.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    /** The session id of this run of the app. */
    public static synchronized String getSid() {
        if (sSid == null) {
            // A new value for each process; it is never stored.
            sSid = UUID.randomUUID().toString().replace("-", "");
        }
        return sSid;
    }

    public static String getSid(Context context) {
        // The context is not used; the result equals getSid().
        return getSid();
    }

    public static String getCurrentProcessName(Context context) {
        if (sProcessName == null) {
            String name = null;
            // API 28 and above report the name directly; older versions scan the running
            // processes.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                name = Application.getProcessName();
            }
            Context ctx = appContext(context);
            if (TextUtils.isEmpty(name) && ctx != null) {
                ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
                if (infos != null) {
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        // Matches this process by its pid.
                        if (info.pid == Process.myPid()) {
                            name = info.processName;
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(name) && ctx != null) {
                // Falls back to the package name, which makes isMainProcess true.
                name = ctx.getPackageName();
            }
            // An empty result is cached as well, so the lookup runs only once.
            sProcessName = name == null ? "" : name;
        }
        return sProcessName;
    }

    public static boolean isMainProcess(Context context) {
        Context ctx = appContext(context);
        // The main process is the one whose name equals the package name. For example, "com.a"
        // matches and "com.a:plugin1" does not.
        return ctx != null && TextUtils.equals(getCurrentProcessName(ctx), ctx.getPackageName());
    }

    public static boolean isPluginProcess(Context context) {
        Context ctx = appContext(context);
        return ctx != null && isPluginProcess(getCurrentProcessName(ctx), ctx.getPackageName());
    }

    public static boolean isPluginProcess(String currentProcessName, String mainProcessName) {
        // For example, "com.a:plugin1" starts with "com.a:plugin" and counts as a plugin process,
        // while "com.a" does not; a null name gives false.
        return currentProcessName != null && mainProcessName != null
                && currentProcessName.startsWith(mainProcessName + PLUGIN_PROCESS_SUFFIX);
    }
}
