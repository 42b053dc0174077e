package com.iqiyi.passportsdk.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a verification code for the sign-in server (Base64 of its UTF-8 bytes).
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
