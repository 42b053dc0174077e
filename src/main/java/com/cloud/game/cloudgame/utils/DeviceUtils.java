package com.cloud.game.cloudgame.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.AppInfoUtils;
import com.cloud.game.app.DeviceIdUtil;
import com.cloud.game.app.QigsawTinkerApplicationLike;

/**
 * Device ids and the install channel as the game centre reports them.
 */
public class DeviceUtils {
    /** The channel the app is built with, kept before CloudApplication replaces it by the looked-up one. */
    private static final String BUILT_IN_CHANNEL = CloudApplication.APK_CHANNEL;

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId(QigsawTinkerApplicationLike.getApp());
    }

    public static String getQiyiId() {
        return AppInfoUtils.getQiyiId(QigsawTinkerApplicationLike.getApp());
    }

    /** The app has one platform id scheme, so the v2 id is the qiyi id. */
    public static String getQyIdV2() {
        return getQiyiId();
    }

    /** The channel the package was built for (meta-data "CHANNEL"), or null when it names none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's built-in channel. */
    public static String getChannelFallback(Context context) {
        return BUILT_IN_CHANNEL;
    }
}
