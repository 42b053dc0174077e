package com.iqiyi.basepay.util;

import android.content.Context;

import java.util.Locale;

public class TimeUtils {

    /** Countdown as mm:ss (hh:mm:ss from one hour up). */
    public static String formatCountdown(Context context, long millis) {
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Seconds left, as the SMS resend timer shows them: "59s". */
    public static String format(Context context, long millis) {
        return (millis / 1000) + "s";
    }
}
