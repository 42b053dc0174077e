package com.iqiyi.passportsdk.interflow.support;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * One-time key of an interflow login (a positive long; 0 means none): the partner app XORs the
 * login token with the key's 8 bytes and sends it Base64-encoded.
 */
public class InterflowKeyHelper {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static long createKey() {
        long key;
        do {
            key = RANDOM.nextLong() & Long.MAX_VALUE;
        } while (key == 0);
        return key;
    }

    /** What parseToken answers when the key cannot read the token. */
    public static final String TOKEN_FAILED = "TOKEN_FAILED";

    /** Decodes the token with the key; TOKEN_FAILED when it is missing or unreadable. */
    public static String parseToken(String token, long key) {
        if (token == null || key <= 0) {
            return TOKEN_FAILED;
        }
        try {
            byte[] data = Base64.decode(token, Base64.NO_WRAP);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= (byte) (key >>> (8 * (i % 8)));
            }
            return new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return TOKEN_FAILED;
        }
    }
}
