/*
 * Static access point for login and VIP state. Each query forwards to one adapter injected through
 * setPassportWrapper. Until that adapter is set, every query returns a fixed fallback (false,
 * null, 0 or an empty string), and the two navigation methods do nothing. The composite checks
 * combine individual tier queries. Each tier query tests the adapter on its own, so with no
 * adapter all of them give false.
 */
package org.velreren.android.coreplayer.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

/**
 * Player-side access to passport (login and VIP) state through an injected adapter.
 */

public class PlayerPassportUtils {
    private static final String TAG = "PlayerPassportUtils";


    /**
     * Null until setPassportWrapper runs; every method below checks it before delegating, so
     * calling them early is not an error but yields fallbacks.
     */
    private static IPassportAdapter sPassportWrapper;

    private final static String PTID_DEMAND = "211";
    private final static String PTID_LIVE = "212";


    /**
     * Replaces any adapter set earlier; the last call wins for all later queries.
     */
    public static void setPassportWrapper(@NonNull IPassportAdapter passportWrapper) {
        sPassportWrapper = passportWrapper;
    }

    /**
     * Returns null when no adapter has been injected yet.
     */
    public static IPassportAdapter getPassportAdapter() {
        return sPassportWrapper;
    }

    public static boolean isLogin() {
        return sPassportWrapper != null ? sPassportWrapper.isLogin() : false;
    }

    public static UserInfo getUserInfo() {
        return sPassportWrapper != null ? sPassportWrapper.getUserInfo() : null;
    }

    public static String getAuthCookie() {
        return sPassportWrapper != null ? sPassportWrapper.getAuthCookie() : null;
    }

    public static String getUserId() {
        return sPassportWrapper != null ? sPassportWrapper.getUserId() : null;
    }

    /**
     * 0 is returned both when no adapter exists and when the adapter itself reports 0, so the two
     * cases look the same to callers.
     */
    public static int getLoginType() {
        return sPassportWrapper != null ? sPassportWrapper.getLoginType() : 0;
    }

    public static String getAllVipTypes() {
        // Falls back to an empty string rather than null, unlike getUserId and getAuthCookie.
        return sPassportWrapper != null ? sPassportWrapper.getAllVipTypes() : "";
    }

    public static boolean isVip() {
        return sPassportWrapper != null ? sPassportWrapper.isVip() : false;
    }

    public static String getVipLevel() {
        return sPassportWrapper != null ? sPassportWrapper.getVipLevel() : "";
    }

    /**
     * True if any of five tier checks passes, evaluated left to right with short-circuit.
     */
    public static boolean isVipMemberForDolbyTips() {
        return isSilverVip()
                || isGoldVip()
                || isPlatinumVip()
                || isStudentVip()
                || isFunVip();
    }

    /**
     * Chooses one check by region, e.g. isTaiwan true consults only isTaiwanVip and ignores isVip.
     */
    public static boolean isAreaValidVip(boolean isTaiwan) {
        if (isTaiwan) {
            return isTaiwanVip();
        } else {
            return isVip();
        }
    }

    public static boolean isTaiwanVip() {
        return sPassportWrapper != null ? sPassportWrapper.isTaiwanVip() : false;
    }

    public static boolean isValidVip() {
        return sPassportWrapper != null ? sPassportWrapper.isValidVip() : false;
    }

    public static boolean isTennisVip() {
        return sPassportWrapper != null ? sPassportWrapper.isTennisVip() : false;
    }

    @Deprecated
    public static boolean isTWVip() {
        return sPassportWrapper != null ? sPassportWrapper.isTWVip() : false;
    }

    public static boolean isFunVip() {
        return sPassportWrapper != null ? sPassportWrapper.isFunVip() : false;
    }

    public static boolean isSportVip() {
        return sPassportWrapper != null ? sPassportWrapper.isSportVip() : false;
    }

    public static boolean isGoldVip() {
        return sPassportWrapper != null ? sPassportWrapper.isGoldVip() : false;
    }

    public static boolean isSilverVip() {
        return sPassportWrapper != null ? sPassportWrapper.isSilverVip() : false;
    }

    public static boolean isPlatinumVip() {
        return sPassportWrapper != null ? sPassportWrapper.isPlatinumVip() : false;
    }

    public static boolean isStudentVip() {
        return sPassportWrapper != null ? sPassportWrapper.isStudentVip() : false;
    }

    public static boolean isVipSuspended() {
        return sPassportWrapper != null ? sPassportWrapper.isVipSuspended() : false;
    }

    public static boolean isVipValid() {
        return sPassportWrapper != null ? sPassportWrapper.isVipValid() : false;
    }

    @UiThread
    public static void toLoginActivity(@NonNull Context context, String from, String title, String post, boolean clearTop) {
        // Without an adapter no screen opens and nothing signals the caller.
        if (sPassportWrapper != null) {
            sPassportWrapper.toLoginActivity(context, from, title, post, clearTop);
        }
    }

    @UiThread
    public static void jumpToCouponNative(Context context, int from) {
        if (sPassportWrapper != null) {
            sPassportWrapper.jumpToCouponNative(context, from);
        }
    }


    /**
     * A narrower set than the Dolby check: silver and fun tiers are not counted here.
     */
    public static boolean isTrafficBusinessVip() {
        return isGoldVip() || isPlatinumVip() || isStudentVip();
    }
}
