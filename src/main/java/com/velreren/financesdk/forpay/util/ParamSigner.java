package com.velreren.financesdk.forpay.util;

import android.content.Context;

import com.iqiyi.passportsdk.internal.EncryptUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signing and encoding of the phone requests, in the sign-in server's form.
 */
public class ParamSigner {

    /** qd_sc: md5 of the fields as key=value joined by '|' in key order. */
    public static String sign(Context context, Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (joined.length() > 0) {
                joined.append('|');
            }
            joined.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return SignUtils.md5(joined.toString());
    }

    /** The phone number as the sign-in server takes it. */
    public static String encrypt(String phone) {
        return EncryptUtils.encrypt(phone);
    }
}
