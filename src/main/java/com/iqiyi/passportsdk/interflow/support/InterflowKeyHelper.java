package com.iqiyi.passportsdk.interflow.support;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * One-time key of an interflow login: the partner app XORs the login token with it.
 */
public class InterflowKeyHelper {

    public static String createKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /** Decodes the Base64 token with the key; "" when either is missing or unreadable. */
    public static String parseToken(String token, String key) {
        if (token == null || key == null) {
            return "";
        }
        try {
            byte[] data = Base64.decode(token, Base64.NO_WRAP);
            byte[] k = Base64.decode(key, Base64.NO_WRAP);
            if (k.length == 0) {
                return "";
            }
            for (int i = 0; i < data.length; i++) {
                data[i] ^= k[i % k.length];
            }
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
