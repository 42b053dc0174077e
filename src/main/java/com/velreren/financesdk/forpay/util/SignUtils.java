/*
 * Builds MD5 request signatures from string maps. Keys are sorted, non-empty entries are joined as
 * key=value pairs separated by "&", the token is appended with no separator, and md5 hashes the
 * result to lowercase hex. Both generators return null when the map is null or the token is empty.
 */
package com.velreren.financesdk.forpay.util;

import android.text.TextUtils;

import com.velreren.financesdk.forpay.log.ErrorLogger;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * 支付相关的签名算法工具类
 */
public class SignUtils {

    /**
     * Lowercase hex alphabet, indexed by nibble values 0 to 15.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * 计算md5的值
     *
     * @param str 原始字符串
     * @return md5编码后的
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(str.getBytes("UTF-8"));
            byte[] result = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Masking with 0xf prevents a negative index when a negative byte is
                // sign-extended. For example, 0xAB yields 'a' then 'b'. The 16 digest bytes give
                // 32 characters.
                sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, including one from a null input, returns the input itself unhashed.
            return str;
        }
    }


    /**
     * 产生sign
     */
    public static String generateSign(Map<String, String> strMap, String token) {
        if (strMap != null && !TextUtils.isEmpty(token)) {
            Set<String> keySet = strMap.keySet();
            String[] keys = new String[keySet.size()];
            keySet.toArray(keys);
            // Sorting makes the signature independent of the map's iteration order.
            Arrays.sort(keys);
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                // For example, {b="2", a="1", c=""} with token "T" signs "a=1&b=2T".
                if (!TextUtils.isEmpty(strMap.get(key))) {
                    sb.append(key).append("=").append(strMap.get(key)).append("&");
                }
            }
            // 去掉末尾的"&"
            if (sb.length() > 0) {
                // The token then follows the last value directly. With no entries, only the token
                // is hashed.
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append(token);
            try {
                return md5(sb.toString());
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }
        return null;
    }

    /**
     * 产生sign,去除空字符的键值对不参与签名
     *
     * @param removeEmptyKey 为true时只拼接key和value都不为空的元素，为false时不拼接任何元素
     */
    public static String generateSignFiltered(Map<String, String> requestParams, String token, boolean removeEmptyKey) {
        if (requestParams != null && !TextUtils.isEmpty(token)) {
            Set<String> keySet = requestParams.keySet();
            String[] keys = new String[keySet.size()];
            keySet.toArray(keys);
            Arrays.sort(keys);
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                // When removeEmptyKey is false, nothing is appended, so the result is md5(token).
                if (removeEmptyKey && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(requestParams.get(key))) {
                    sb.append(key).append("=").append(requestParams.get(key)).append("&");
                }
            }
            // 去掉末尾的"&"
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append(token);
            try {
                return md5(sb.toString());
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }
        return null;
    }


}
