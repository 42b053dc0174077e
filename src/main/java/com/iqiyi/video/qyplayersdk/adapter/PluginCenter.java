package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

/**
 * The player's view of the host's plugin centre. The app installs no player plugins: there is no
 * full ffmpeg plugin and no multi-view plugin.
 */
public class PluginCenter {

    private static final String TAG = "PluginCenter";

    public static String getFfmpegLibPath() {
        return "";
    }

    public static int getSupportMultiView(Context context) {
        return 0;
    }

    public static void onCupidLibLoaded() {
        PlayerLog.d(TAG, "cupid libraries loaded");
    }

    public static void reportQosError(String errorCode) {
        PlayerLog.error(TAG, "qos error: ", errorCode);
    }
}
