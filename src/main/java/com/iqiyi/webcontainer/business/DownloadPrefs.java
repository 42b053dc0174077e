package com.iqiyi.webcontainer.business;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Times kept in prefs "webview_sp" for the download reminders and app-jump confirmations of the web
 * pages, and the user agent the cookies were synced for. Intervals are in seconds.
 */
public class DownloadPrefs {
    private static final String SP = "webview_sp";
    private static final String KEY_DIALOG_SHOWN = "DOWNLOAD_REMIND_DIALOG_TIME";
    private static final String KEY_INNER_DIALOG_SHOWN = "DOWNLOAD_REMIND_INNER_DIALOG_TIME";
    private static final String KEY_USER_AGENT = "WEBVIEW_USER_AGENT";

    public static void recordDialogShown(Context context) {
        SharedPreferencesFactory.set(context, KEY_DIALOG_SHOWN, System.currentTimeMillis(), SP, false);
    }

    /**
     * True while fewer than interval seconds have passed since the download reminder showed.
     */
    public static boolean isWithinInterval(Context context, int interval) {
        long last = SharedPreferencesFactory.get(context, KEY_DIALOG_SHOWN, 0L, SP);
        return System.currentTimeMillis() - last < interval * 1000L;
    }

    public static void recordInnerDialogShown(Context context) {
        SharedPreferencesFactory.set(context, KEY_INNER_DIALOG_SHOWN, System.currentTimeMillis(), SP, false);
    }

    /**
     * True once remindInterval seconds have passed since the inner reminder page showed.
     */
    public static boolean isRemindDue(Context context, long remindInterval) {
        long last = SharedPreferencesFactory.get(context, KEY_INNER_DIALOG_SHOWN, 0L, SP);
        return System.currentTimeMillis() - last >= remindInterval * 1000L;
    }

    public static void saveUserAgent(Context context, String userAgent) {
        SharedPreferencesFactory.set(context, KEY_USER_AGENT, userAgent, SP);
    }

    /**
     * True when the user allowed a jump to this scheme less than interval seconds ago.
     */
    public static boolean isSchemeJumpAllowed(Context context, String spName, String scheme, long interval) {
        long last = SharedPreferencesFactory.get(context, scheme, 0L, spName);
        return last > 0 && System.currentTimeMillis() - last < interval * 1000L;
    }

    public static void rememberSchemeJump(Context context, String spName, String scheme) {
        SharedPreferencesFactory.set(context, scheme, System.currentTimeMillis(), spName, false);
    }
}
