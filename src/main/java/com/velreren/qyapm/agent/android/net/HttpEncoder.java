package com.velreren.qyapm.agent.android.net;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a report body for the QoS HTTP collector: Base64 of its bytes in the given charset.
 */
public class HttpEncoder {

    /**
     * @return null when the charset is unknown
     */
    public static String encode(String content, String charset) {
        try {
            return Base64.encodeToString(content.getBytes(charset), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
