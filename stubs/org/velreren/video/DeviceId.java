// Stand-in for the device-id (IQID) SDK: makes the device ids on the device instead of its server.
package org.velreren.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Each id is the lowercase hex MD5 of its seed, stored in SharedPreferences the first time it is
 * asked for and returned unchanged after that. Without init, the qiyi id part of the IQID seed is
 * empty.
 */
public class DeviceId {
    private static final String SP_NAME = "iqid_standin";
    private static final String KEY_IQID = "iqid";
    private static final String KEY_BASE_IQID = "biqid";

    private static Config sConfig;

    public static void init(Config config) {
        sConfig = config;
    }

    /** The device id: from the app's qiyi id and the device's Android id, kept once made. */
    public static String getIQID(Context context) {
        String qiyiId = sConfig == null || sConfig.paramProvider == null ? "" : sConfig.paramProvider.getQiyiId(context);
        return stored(context, KEY_IQID, qiyiId + androidId(context));
    }

    /** The device id from the device alone. */
    public static String getBaseIQID(Context context) {
        return stored(context, KEY_BASE_IQID, androidId(context));
    }

    private static synchronized String stored(Context context, String key, String seed) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(key, "");
        if (id.isEmpty()) {
            id = md5(seed);
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return text;
        }
    }
}
