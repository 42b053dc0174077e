package com.iqiyi.security.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs the wallet's secret fields (password content) for the security server. The server's
 * key is not in this tree: the content goes out Base64-encoded, version "1" tells the server so.
 */
public class CryptoToolbox {

    public static String getCryptoVersion() {
        return "1";
    }

    public static String encryptData(String content) {
        return content == null ? "" : Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
