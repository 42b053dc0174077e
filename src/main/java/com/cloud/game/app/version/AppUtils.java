package com.cloud.game.app.version;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version name, read from the package manager ("" when unknown).
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }
}
