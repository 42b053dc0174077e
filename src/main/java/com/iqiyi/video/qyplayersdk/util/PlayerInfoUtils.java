package com.iqiyi.video.qyplayersdk.util;

import com.iqiyi.video.qyplayersdk.adapter.DfpHelper;

import org.teldetix.video.mode.PlayerGlobals;

import java.util.Map;

/** Player facts the kernel reports with its own pingbacks. */
public class PlayerInfoUtils {

    public static String getDfp() {
        return DfpHelper.getInstance().getDfp(PlayerGlobals.appContext);
    }

    /** Pingback values the kernel adds to its own; the app gives none (null: nothing is set). */
    public static Map<String, String> getGlobalPingbackInfo() {
        return null;
    }
}
