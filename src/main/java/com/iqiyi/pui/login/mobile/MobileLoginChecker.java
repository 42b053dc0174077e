/*
 * Answers the carrier one-key login checks with fixed results: the availability and network checks
 * return false, and every prefetch and token request fails at once through its callback. The
 * shared prefetched flag is only ever set to false. Many differently named entry points delegate
 * to a few core methods, so a caller gets the same answer whichever alias it uses. The SIM-state
 * query is the only device check, and startMobileLogin still opens the one-key lite page and
 * closes the calling page.
 */
package com.iqiyi.pui.login.mobile;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iqiyi.pui.lite.LiteBaseFragment;
import com.iqiyi.pui.lite.LiteMobileLoginUI;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * Carrier one-key login: the operator's number prefetch and login token. The operator SDK is not
 * part of this build (stand-in): one-key login is never available, prefetch and token requests
 * fail, and the pages fall back to SMS/password login.
 */
public class MobileLoginChecker {

    /**
     * The failure message handed to every prefetch and token callback.
     */
    private static final String UNAVAILABLE = "mobile login unavailable";

    /**
     * Static and shared by every caller; nothing here sets it to true, so canUseMobileLogin,
     * hasPrefetchedPhone and isPrefetched all return false.
     */
    private static boolean prefetched;

    public static boolean isMobileLoginAvailable(Context context) {
        return false;
    }

    /**
     * isAvailable and isMobileLoginEnabled are aliases of isMobileLoginAvailable and give the same
     * false.
     */
    public static boolean isAvailable(Context context) {
        return isMobileLoginAvailable(context);
    }

    public static boolean isMobileLoginEnabled(Context context) {
        return isMobileLoginAvailable(context);
    }

    public static boolean canUseMobileLogin() {
        return prefetched;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM, or a missing
        // TelephonyManager, returns false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isNetworkValid() {
        return false;
    }

    public static boolean hasPrefetchedPhone() {
        return prefetched;
    }

    public static boolean isPrefetched() {
        return prefetched;
    }

    public static void prefetchPhone(Context context, long timeoutMillis, Callback<String> callback) {
        // Cleared before the callback, so a caller that checks isPrefetched inside onFail already
        // sees false.
        prefetched = false;
        // Fails synchronously on the caller's thread without waiting; the timeout is not used.
        callback.onFail(UNAVAILABLE);
    }

    public static void prefetchPhone(Context context, Callback callback) {
        // The raw-Callback overloads pass a 0 timeout into the core method, which does not use it.
        prefetchPhone(context, 0, callback);
    }

    public static void prefetch(Context context, long timeoutMillis, Callback<String> callback) {
        prefetchPhone(context, timeoutMillis, callback);
    }

    public static void prefetchMobile(Context context, Callback callback) {
        prefetchPhone(context, 0, callback);
    }

    /**
     * preLogin, the reset and clear methods and onMobileLoginFailed only clear the flag.
     */
    public static void preLogin() {
        prefetched = false;
    }

    public static void getToken(Context context, Callback<String> callback) {
        // Fails at once, so callers that ask for a token go straight to their failure path.
        callback.onFail(UNAVAILABLE);
    }

    public static void obtainLoginToken(Context context, Callback callback) {
        getToken(context, callback);
    }

    public static void getAccessToken(Context context, Callback callback) {
        getToken(context, callback);
    }

    public static void resetPrefetchState() {
        prefetched = false;
    }

    public static void clearPrefetch() {
        resetPrefetchState();
    }

    public static void clearCache() {
        resetPrefetchState();
    }

    // Opens the one-key page in place of the current lite page.
    public static void startMobileLogin(LiteAccountActivity activity, LiteBaseFragment page) {
        // The one-key page is shown before the old page finishes; with a null page, the new page
        // simply opens on top.
        LiteMobileLoginUI.show(activity);
        if (page != null) {
            page.finishPage();
        }
    }

    /**
     * showMobileLogin, openMobileLogin and loginByMobile are aliases of startMobileLogin.
     */
    public static void showMobileLogin(LiteAccountActivity activity, LiteBaseFragment page) {
        startMobileLogin(activity, page);
    }

    public static void openMobileLogin(LiteAccountActivity activity, LiteBaseFragment page) {
        startMobileLogin(activity, page);
    }

    public static void loginByMobile(LiteAccountActivity activity, LiteBaseFragment page) {
        startMobileLogin(activity, page);
    }

    // Page statistics of the operator SDK: nothing to record without it.
    public static void markPageShown() {
    }

    /**
     * recordShow and onMobilePageShow are aliases of markPageShown and record nothing.
     */
    public static void recordShow() {
        markPageShown();
    }

    public static void onMobilePageShow() {
        markPageShown();
    }

    public static void onMobilePageHide() {
    }

    public static void onMobileLoginFailed() {
        prefetched = false;
    }
}
