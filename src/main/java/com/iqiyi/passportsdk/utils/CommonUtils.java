/*
 * Collects stateless helpers for the sign-in pages: input checks built on precompiled patterns,
 * lenient parsers that fall back to zero or transparent instead of throwing, intent readers that
 * turn unreadable extras into null or defaults, dp conversion from the system display density,
 * device and app probes, and edits to the kept user's profile. Several methods are plain aliases
 * of a base method, so changing the base changes every alias. The only shared state is the
 * main-thread handler and the constant patterns.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.velreren.baselib.utils.app.AppIntentUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

import org.velreren.context.QyContext;

/**
 * Small helpers of the sign-in pages: text checks, intent extras, sizes, device facts.
 */
public class CommonUtils {
    /**
     * Created once at class load and bound to the main looper, so work posted to it runs on the UI
     * thread whichever thread posts it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Eleven digits starting with 1, with no spaces or plus sign.
     */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern OTHER_PHONE = Pattern.compile("^\\d{5,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * A letter, then 3 to 31 word characters, dots, at signs or hyphens: 4 to 32 characters in
     * all.
     */
    private static final Pattern ACCOUNT_NAME = Pattern.compile("^[A-Za-z][\\w.@-]{3,31}$");
    private static final String MAIN_ACTIVITY = "com.cloud.game.cloudgame.activity.CloudGameMainActivity";

    // ---- text ----

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // Unlike isEmpty, text of only whitespace counts, e.g. "  " is blank but not empty.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isDigits(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static int parseInt(String str) {
        try {
            // Surrounding whitespace is trimmed; null, non-numeric text or a value past int range
            // all give 0, e.g. " 42 " gives 42 while "4x" and "3000000000" give 0, so 0 cannot
            // tell a real zero from bad input.
            return Integer.parseInt(str.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long toLong(String str) {
        // Same rules as parseInt over the long range; getCurrentUserId relies on it to turn a
        // missing id into 0.
        try {
            return Long.parseLong(str.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** A colour such as "#1C2738"; transparent when the text is no colour. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            // Any runtime exception from the parser, such as an unknown colour name or malformed
            // hex, yields transparent.
            return Color.TRANSPARENT;
        }
    }

    public static int toColor(String color) {
        return parseColor(color);
    }

    /** The length counting a CJK character as 2 and any other as 1. */
    public static int countLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Every UTF-16 unit above 0x7f counts 2, not only CJK: "ab中" gives 4, "é" gives 2, and
            // an emoji made of two surrogates gives 4.
            length += str.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    public static int getTextLength(String str) {
        return countLength(str);
    }

    public static int getByteLength(String str) {
        // Counts UTF-8 bytes, so "ab中" gives 5: one for each letter and three for the CJK
        // character.
        return str == null ? 0 : str.getBytes(StandardCharsets.UTF_8).length;
    }

    /** A mainland number (area code 86): 11 digits starting with 1; elsewhere 5 to 15 digits. */
    public static boolean isValidPhone(String areaCode, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // An empty area code is treated as mainland; spaces are not stripped here, unlike
        // isPhoneFormat.
        if (TextUtils.isEmpty(areaCode) || "86".equals(areaCode)) {
            return CHINA_PHONE.matcher(phone).matches();
        }
        // Any other area code needs only 5 to 15 digits, e.g. area "44" with "12345" passes.
        return OTHER_PHONE.matcher(phone).matches();
    }

    public static boolean isPhoneValid(String areaCode, String phone) {
        return isValidPhone(areaCode, phone);
    }

    public static boolean isPhoneFormat(String phone) {
        // Spaces are removed before matching, so a number typed in digit groups still matches.
        return phone != null && CHINA_PHONE.matcher(phone.replace(" ", "")).matches();
    }

    /** Input that is only digits (and spaces): a phone number being typed. */
    public static boolean isPhoneInput(String input) {
        return !TextUtils.isEmpty(input) && TextUtils.isDigitsOnly(input.replace(" ", ""));
    }

    public static boolean isEmailAccount(String account) {
        return account != null && EMAIL.matcher(account).matches();
    }

    public static boolean isValidAccountName(String account) {
        return account != null && (EMAIL.matcher(account).matches() || ACCOUNT_NAME.matcher(account).matches());
    }

    public static String getLoginTypeTag(int loginType) {
        switch (loginType) {
            // Unknown types return an empty tag; 30 is the type ThirdpartyLoginHelper logs in
            // with.
            case 2:
                return "weibo";
            case 4:
                return "qq";
            case 5:
                return "alipay";
            case 28:
                return "facebook";
            case 30:
                return "xiaomi";
            case 32:
                return "google";
            default:
                return "";
        }
    }

    // ---- intent extras: a bad extra reads as missing ----

    public static String getStringExtra(Intent intent, String key) {
        return AppIntentUtils.getStringExtra(intent, key);
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return AppIntentUtils.getIntExtra(intent, key, defaultValue);
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        return AppIntentUtils.getBooleanExtra(intent, key, defaultValue);
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        try {
            // Reading a malformed bundle can throw while unparcelling; that and a null intent both
            // give null.
            return intent == null ? null : intent.getBundleExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key) {
        try {
            // The cast to T is unchecked under erasure, so a wrongly typed extra fails at the
            // caller's assignment, outside this catch.
            return intent == null ? null : intent.<T>getParcelableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- sizes ----

    public static int dpToPx(float dp) {
        // Uses the system density, not a context's, and rounds half up: 16 dp at density 2.75
        // gives 44 px, and 1 dp at 1.5 gives 2.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static float dp(float dp) {
        // Unrounded counterpart of dpToPx: 1 dp at density 1.5 gives 1.5.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    // ---- device and app ----

    /** The active network, or null when offline. */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null both when the service is missing and when no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkInfo getNetworkType(Context context) {
        return getNetworkInfo(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /** Without WeChat the WeChat login goes through the web page. */
    public static boolean useWebLogin(Context context) {
        return !isWeixinInstalled(context);
    }

    public static boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    public static boolean isRootDevice() {
        // Looks only for an su binary in these three directories.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPadDevice(Context context) {
        // Large and xlarge screen layouts both count as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A device without a SIM card cannot send SMS. */
    public static boolean isSmsUnavailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than ready, such as absent or PIN-locked, counts as unavailable, as
        // does a missing telephony service.
        return tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY;
    }

    public static String getDeviceId(Context context) {
        return QyContext.getQiyiId(context);
    }

    /** Whether the app's main page runs in this task. */
    public static boolean isMainPageLaunched(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's own tasks, and all of them are scanned, not just the
        // caller's.
        List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
        if (tasks != null) {
            for (ActivityManager.AppTask task : tasks) {
                // A task matches when its root activity's full class name equals MAIN_ACTIVITY.
                if (task.getTaskInfo().baseActivity != null
                        && MAIN_ACTIVITY.equals(task.getTaskInfo().baseActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
        }
    }

    // ---- the signed-in user ----

    public static long getCurrentUserId(Context context) {
        // A missing or non-numeric id gives 0 through toLong.
        return toLong(CurrentUserHolder.getCurrentUserId());
    }

    /** The page the current login flow started from. */
    public static String getCurrentRpage() {
        return com.iqiyi.passportsdk.login.LoginManager.getInstance().getLoginRpage();
    }

    /** Writes the edited profile into the kept user. */
    public static void updateLocalUserInfo(String nickname, String gender, String birthday, String province,
                                           String city, String selfIntro) {
        UserInfo user = CurrentUserHolder.getEditableUser();
        UserInfo.LoginResponse response = user.getLoginResponse();
        // Nothing is saved when the kept user has no login response.
        if (response == null) {
            return;
        }
        // Empty arguments keep the stored value, so these edits can set a field but never clear
        // it.
        if (!TextUtils.isEmpty(nickname)) {
            response.uname = nickname;
        }
        if (!TextUtils.isEmpty(gender)) {
            response.gender = gender;
        }
        if (!TextUtils.isEmpty(birthday)) {
            response.birthday = birthday;
        }
        if (!TextUtils.isEmpty(province)) {
            response.province = province;
        }
        if (!TextUtils.isEmpty(city)) {
            response.city = city;
        }
        if (!TextUtils.isEmpty(selfIntro)) {
            response.self_intro = selfIntro;
        }
        // Stores the edited user back only after all six fields have been applied.
        CurrentUserHolder.setCurrentUser(user);
    }
}
