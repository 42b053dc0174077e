package com.velreren.baselib.utils.display;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.context.QyContext;

/**
 * Device facts for statistics.
 */
public class DeviceInfoUtils {
    private static final int TAC_LENGTH = 8;

    /**
     * The type allocation code: the first 8 digits of the IMEI (through PrivacyApi), "" when there
     * is none.
     */
    public static String getTac() {
        String imei = PrivacyApi.getImei(QyContext.getAppContext());
        return TextUtils.isEmpty(imei) || imei.length() < TAC_LENGTH ? "" : imei.substring(0, TAC_LENGTH);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Whether the screen is in landscape, the state the ad SDK is told at the player's start. */
    public static boolean isCupidStatusEnabled(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
