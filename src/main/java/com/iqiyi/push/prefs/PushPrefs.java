/*
 * Reads and writes push settings in the private SharedPreferences file push_prefs, through static
 * helpers that each open the file by name. Writes use apply, so they are queued to disk
 * asynchronously while later reads already see the new value. Push types are stored as a
 * comma-joined list of enum names and parsed back by name.
 */
package com.iqiyi.push.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.pushservice.PushType;

import java.util.ArrayList;
import java.util.List;

/**
 * The push SDK's stored settings (one SharedPreferences file).
 */
public class PushPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setIqiyiToken(Context context, String token) {
        putString(context, "iqiyi_token", token);
    }

    public static String getIqiyiToken(Context context) {
        // An empty string means no token has been stored.
        return prefs(context).getString("iqiyi_token", "");
    }

    public static void setAppId(Context context, int appId) {
        prefs(context).edit().putInt("app_id", appId).apply();
    }

    public static void setPlatform(Context context, String platform) {
        putString(context, "platform", platform);
    }

    public static void setOsPlatform(Context context, String osPlatform) {
        putString(context, "os_platform", osPlatform);
    }

    /**
     * Names, not ordinals, are stored, so reordering the enum does not change what is read back;
     * an empty list stores an empty string, which getPushTypes reads as unset and returns null.
     */
    public static void setPushTypes(Context context, List<PushType> types) {
        List<String> names = new ArrayList<>();
        for (PushType type : types) {
            names.add(type.name());
        }
        putString(context, "push_types", TextUtils.join(",", names));
    }

    /**
     * @return null when none were set
     */
    public static List<PushType> getPushTypes(Context context) {
        String stored = prefs(context).getString("push_types", "");
        if (stored.isEmpty()) {
            return null;
        }
        List<PushType> types = new ArrayList<>();
        for (String name : stored.split(",")) {
            // valueOf throws IllegalArgumentException if a stored name no longer matches a
            // PushType constant.
            types.add(PushType.valueOf(name));
        }
        return types;
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("notification_enabled", enabled).apply();
    }

    public static boolean isNotificationEnabled(Context context) {
        // Defaults to true, so notifications count as enabled until set otherwise.
        return prefs(context).getBoolean("notification_enabled", true);
    }

    public static long getGlobalMessageId(Context context) {
        // 0 is returned until a global message id has been stored.
        return prefs(context).getLong("global_message_id", 0L);
    }

    public static void setGlobalMessageId(Context context, long messageId) {
        prefs(context).edit().putLong("global_message_id", messageId).apply();
    }

    public static void setPermissionRequest(Context context, boolean userAcceptedPrivacyPolicy) {
        prefs(context).edit().putBoolean("permission_request", userAcceptedPrivacyPolicy).apply();
    }

    public static boolean isImPushStarted(Context context) {
        // False until setImPushStarted stores true.
        return prefs(context).getBoolean("im_push_started", false);
    }

    public static void setImPushStarted(Context context, boolean started) {
        prefs(context).edit().putBoolean("im_push_started", started).apply();
    }
}
