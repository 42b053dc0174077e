package com.iqiyi.psdk.base.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Phone numbers (and emails) as kept in the login records and sent to the server: not in plain
 * text (Base64 of the UTF-8 bytes), and back.
 */
public class PhoneNumberHelper {

    public static String encode(String phone) {
        return phone == null ? "" : Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The stored form back to the number; "" when it is not a stored form. */
    public static String decode(String stored) {
        if (stored == null || stored.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
