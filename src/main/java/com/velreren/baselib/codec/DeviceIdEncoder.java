/*
 * Percent-encodes a device id with URLEncoder in UTF-8; a null id becomes the empty string.
 */
package com.velreren.baselib.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Device ids made safe for URL query values.
 */
public class DeviceIdEncoder {

    public static String encode(String deviceId) {
        if (deviceId == null) {
            return "";
        }
        try {
            // Form encoding turns a space into '+' and '/' into %2F.
            return URLEncoder.encode(deviceId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch returns the raw id only in theory.
            return deviceId;
        }
    }
}
