package com.cloud.game.app;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.game.app.version.PreferenceStore;

import java.util.UUID;

/**
 * The device id the app reports: the platform's qiyi id, or else an id made once for this install.
 */
public class DeviceIdUtil {
    private static final String KEY_FALLBACK_ID = "fallback_device_id";

    public static String getDeviceId(Context context) {
        String qiyiId = AppInfoUtils.getQiyiId(context);
        return TextUtils.isEmpty(qiyiId) ? getFallbackDeviceId(context) : qiyiId;
    }

    public static synchronized String getFallbackDeviceId(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context, "DeviceIdUtil");
        String id = store.getString(KEY_FALLBACK_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.putString(KEY_FALLBACK_ID, id);
        }
        return id;
    }
}
