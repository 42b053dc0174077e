/*
 * Computes a lowercase hex MD5 request signature from a parameter map and a key.
 */
package com.iqiyi.basepay.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: md5 of the non-empty params as key=value joined by '&' in key order, then
 * the key.
 */
public class SignUtils {

    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys naturally, so {b=2, a=1, c=} gives "a=1&b=2" and the empty
        // c is dropped.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        // The key follows the last pair with no separator, e.g. "a=1&b=2" + key.
        sb.append(key);
        try {
            // Hashing UTF-8 bytes keeps the signature the same whatever the device's default
            // charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x keeps leading zeros, so each byte gives two
                // characters and the result is 32 long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure yields an empty string rather than an exception, so callers must treat
            // "" as no signature.
            return "";
        }
    }
}
