/*
 * Static helpers for the account SDK: string and number checks that return a default instead of
 * throwing, colour and dp conversion, null-tolerant activity, intent and bundle access, network
 * and package lookups, phone and ID-tail validation, sorted and signed query strings, keyboard
 * hiding and orientation locking. Many methods are aliases of one base helper, so a change to a
 * base such as isEmpty, dip2px or lockPortrait changes every alias with it. mainHandler is one
 * main-thread Handler shared by all callers.
 */
package com.iqiyi.psdk.base.switchlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Small helpers of the account SDK: strings, numbers, colours, intents, screen and keyboard.
 */
public class PsdkUtils {
    private static final String TAG = "PsdkUtils";
    /** The package of the host app. */
    private static final String HOST_PACKAGE = "com.cloud.game.app";
    /**
     * Exactly 11 digits starting with 1; no spaces, plus sign or area prefix.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * One or more digits and nothing else; "" does not match.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    /**
     * Three digits then a digit or X/x, four characters in all.
     */
    private static final Pattern ID_TAIL = Pattern.compile("^\\d{3}[\\dXx]$");

    /**
     * Bound to the main looper when the class loads, so work posted from any thread runs on the
     * main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isEmpty(String str) {
        // The text "null" in any letter case counts as empty, so isEmpty("NULL") is true, while a
        // whitespace string such as " " does not.
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    public static boolean isEmptyStr(String str) {
        return isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        // Unlike isEmpty, whitespace-only strings count as blank and the text "null" does not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    public static boolean isSameValue(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseInt(String str) {
        return toInt(str);
    }

    public static int toInt(String str) {
        try {
            // Trims before parsing; null, empty, non-numeric and out-of-range text all give 0, so
            // failure cannot be told from a parsed "0". Example: " 42 " gives 42, "2147483648"
            // gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String str) {
        try {
            // Same rules in long range: "9223372036854775808" gives 0.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Parses "#RRGGBB" / "#AARRGGBB"; 0 when the string is empty or no colour. */
    public static int parseColor(String color) {
        // Empty by isEmpty's rules, the text "null" included; the 0 returned is also what
        // setProtocolText treats as no colour.
        if (isEmpty(color)) {
            return 0;
        }
        try {
            // Color.parseColor also accepts some colour names; any other text throws and gives 0.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static int toColor(String color) {
        return parseColor(color);
    }

    public static int dip2px(float dp) {
        // Uses the system display density, not an app context; adding 0.5 before truncating rounds
        // positive values to the nearest pixel. Example: 10dp at density 2.75 gives 27.5 + 0.5, so
        // 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Same rounding with the density of the given context's resources.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared; a null context counts as not dark.
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isActivityAlive(Activity activity) {
        // Alive means non-null, not finishing and not destroyed; isLoginAllowed and the other
        // aliases check nothing more.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAvailable(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean isLoginAllowed(Activity activity) {
        return isActivityAlive(activity);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // Counts only activities matching with the default category; a null context or intent
        // gives false instead of throwing.
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static String getStringExtra(Intent intent, String key) {
        // Reading extras can throw when the intent's bundle cannot be unparcelled; any
        // RuntimeException gives the same null or default as a missing key, here and in the other
        // extra readers.
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String key, int def) {
        try {
            return intent == null ? def : intent.getIntExtra(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean def) {
        try {
            return intent == null ? def : intent.getBooleanExtra(key, def);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getBundleExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Object getObjectExtra(Intent intent, String key) {
        try {
            // Read through getParcelableExtra, so only Parcelable values come back.
            return intent == null ? null : intent.getParcelableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String readString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public static String getBundleString(Bundle bundle, String key) {
        return readString(bundle, key);
    }

    public static boolean readBoolean(Bundle bundle, String key) {
        // A null bundle or missing key reads as false.
        return bundle != null && bundle.getBoolean(key);
    }

    public static boolean getBundleBoolean(Bundle bundle, String key) {
        return readBoolean(bundle, key);
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkInfo getAvailableNetwork(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Returns the active network only when it reports connected; null otherwise, including for
        // a null context.
        return info != null && info.isConnected() ? info : null;
    }

    public static String getVersionName(Context context) {
        try {
            // Any lookup failure, a null context included, gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        // Unlike getVersionName, a null context throws here.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static boolean isIqiyiPackage(Context context) {
        // True only when the running app's package name equals HOST_PACKAGE.
        return context != null && HOST_PACKAGE.equals(context.getPackageName());
    }

    /** Whether the current user is the host app's own user (a non-empty uid). */
    public static boolean isHostPackage(String userId) {
        // Only checks that the uid is non-empty by isEmpty's rules, so "null" gives false; no
        // package is read.
        return !isEmpty(userId);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBaiduSupported() {
        return false;
    }

    public static boolean isSkipAuthUi() {
        return false;
    }

    public static boolean isAutoFingerEnabled(Activity activity) {
        return getBooleanExtra(activity == null ? null : activity.getIntent(), "auto_finger", false);
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isInvalidPhone(String phone) {
        // True for empty input or any non-digit; no length check, so "1" passes as valid.
        return isEmpty(phone) || !DIGITS.matcher(phone).matches();
    }

    /** Mainland numbers ("86") must be 11 digits starting with 1; other areas any digits. */
    public static boolean isValidPhone(String areaCode, String phone) {
        if (isEmpty(phone)) {
            return false;
        }
        // An empty area code is treated as "86". Example: ("86", "12345") fails the 11-digit rule,
        // while ("852", "12345") passes because other areas accept any digits.
        if (isEmpty(areaCode) || "86".equals(areaCode)) {
            return isPhoneNumber(phone);
        }
        return DIGITS.matcher(phone).matches();
    }

    public static boolean isAreaValid(String area) {
        return !isEmpty(area) && DIGITS.matcher(area).matches();
    }

    /** Last 4 characters of an ID number: 3 digits and a digit or X. */
    public static boolean isValidTail(String tail) {
        return tail != null && ID_TAIL.matcher(tail).matches();
    }

    public static String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts keys, so the output does not depend on the map's order; values are not
        // URL-encoded and a null value becomes empty. Example: {b=2, a=null} gives "a=&b=2". A
        // null key makes TreeMap throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /** MD5 of the sorted query string followed by the secret. */
    public static String signParams(Map<String, String> params, String secret) {
        try {
            // The secret is appended right after the query string with no separator, and the whole
            // is hashed as UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((buildQueryString(params) + secret).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0..255, so each prints as two lowercase
                // hex digits, 32 characters in all; any exception gives "".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        hideSoftKeyboard(editText);
    }

    public static void hideView(View view) {
        // The keyboard is hidden first, while the view is still visible, and only then is the view
        // set to GONE.
        hideSoftKeyboard(view);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Colours the whole tips text with the given colour (none when 0). */
    public static void setProtocolText(TextView textView, String text, int color) {
        if (textView == null) {
            return;
        }
        // With colour 0 or empty text the text is set plain; otherwise one span covers the whole
        // text.
        if (color == 0 || TextUtils.isEmpty(text)) {
            textView.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void lockPortrait(Activity activity) {
        // A null activity throws here; every portrait alias, setup and initActivity included, ends
        // here.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void lockLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortraitWindow(Activity activity) {
        lockPortrait(activity);
    }

    public static void setPortraitScreen(Activity activity) {
        lockPortrait(activity);
    }

    public static void setLandscapeWindow(Activity activity) {
        lockLandscape(activity);
    }

    public static void setLandscapeScreen(Activity activity) {
        lockLandscape(activity);
    }

    /** Account pages run in portrait. */
    public static void setup(Activity activity) {
        lockPortrait(activity);
    }

    public static void initActivity(Activity activity) {
        lockPortrait(activity);
    }

    public static void recordScheme(Intent intent) {
        // Logs only when the intent carries a data URI, at debug level under the PsdkUtils tag.
        if (intent != null && intent.getData() != null) {
            Log.d(TAG, "scheme: " + intent.getData());
        }
    }
}
