/*
 * Reads the app version name, and reads device identifiers through a cache. Each identifier is
 * looked up first in the PreferenceStore from QigsawTinkerApplicationLike. On a miss it is fetched
 * from QyContext and written back to the store only when the result is non-empty.
 */
package com.cloud.game.app;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.game.app.version.PreferenceStore;

import org.velreren.context.QyContext;

public class AppInfoUtils {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Any failure in the package lookup, such as a missing package, yields the empty string
     * instead of an exception.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {}
        return versionName;
    }

    public static String getQiyiId(Context context) {
        PreferenceStore spHelper = QigsawTinkerApplicationLike.getSpHelper();
        // A stored non-empty value returns before the context is checked, so a null context throws
        // only when nothing is cached.
        if (spHelper != null && !TextUtils.isEmpty(spHelper.getString("QyContext_qiyiid"))) {
            return spHelper.getString("QyContext_qiyiid");
        } else {
            String qiyiId = "";
            if (context == null) {
                throw new RuntimeException("Context should not be null");
            }
            qiyiId = QyContext.getQiyiId(context);
            // An empty id is not cached, so every later call asks QyContext again until a real
            // value appears.
            if (!TextUtils.isEmpty(qiyiId)) {
                if (spHelper != null) {
                    spHelper.putString("QyContext_qiyiid", qiyiId);
                }
                return qiyiId;
            }
            return "";
        }
    }

    /**
     * Same cache-then-fetch flow as getQiyiId, using the key "QyContext_androidid".
     */
    public static String getAndroidId(Context context) {
        PreferenceStore spHelper = QigsawTinkerApplicationLike.getSpHelper();
        if (spHelper != null && !TextUtils.isEmpty(spHelper.getString("QyContext_androidid"))) {
            return spHelper.getString("QyContext_androidid");
        } else {
            String androidId = "";
            if (context == null) {
                throw new RuntimeException("Context should not be null");
            }
            androidId = QyContext.getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                if (spHelper != null) {
                    spHelper.putString("QyContext_androidid", androidId);
                }
                return androidId;
            }
            return "";
        }
    }


}
