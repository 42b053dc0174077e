/*
 * URL-encodes text as UTF-8, so "a b&c" becomes "a+b%26c"; null gives "".
 */
package com.velreren.baselib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL encoding. */
public class EncodeUtils {

    /** The text URL-encoded as UTF-8. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset is refused, the text goes out unencoded.
            return text;
        }
    }
}
