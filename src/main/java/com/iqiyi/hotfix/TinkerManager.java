package com.iqiyi.hotfix;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * The hotfix framework's view of the installed patch: whether it loaded, its version, and the
 * merge results reported by TinkerPatchReporterEx (logged). The framework's install creates it with init.
 */
public class TinkerManager {

    private static final String TAG = "Tinker.TinkerManager";
    private static volatile TinkerManager sInstance;

    private final Context context;
    private volatile boolean patchLoaded;

    private TinkerManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TinkerManager init(Context context) {
        if (sInstance == null) {
            sInstance = new TinkerManager(context);
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static TinkerManager getInstance() {
        return sInstance;
    }

    public void onPatchLoaded() {
        patchLoaded = true;
    }

    public boolean isPatchLoaded() {
        return patchLoaded;
    }

    /**
     * The version (patch file MD5) of the patch Tinker loaded, or "" when none is loaded (or Tinker
     * is not installed).
     */
    public String getPatchVersion() {
        if (!Tinker.isTinkerInstalled()) {
            return "";
        }
        TinkerLoadResult result = Tinker.with(context).getTinkerLoadResultIfPresent();
        return result == null || result.currentVersion == null ? "" : result.currentVersion;
    }

    /**
     * Records one merge result: code 0 is success, others are Tinker's error codes.
     */
    public void reportPatchResult(String patchVersion, int result, String errorMessage, long cost) {
        TinkerLog.i(TAG, "patch result version=%s code=%d cost=%d error=%s", patchVersion, result, cost, errorMessage);
    }
}
