/*
 * Edits query strings: applyParams overwrites the values of parameters already in the URL and
 * collects the rest, which appendParams then adds after '?' or '&'. Values are inserted as given,
 * without URL encoding.
 */
package org.teldetix.video.http.request;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class UrlUtils {

    /**
     * replace params in url or append them to url if they are not exist.
     */
    public static String applyParams(String url, Map<String, String> params) {
        // A null url or null params returns the url unchanged.
        if (url != null && params != null) {
            LinkedHashMap<String, String> appendParams = new LinkedHashMap<>();
            for (Map.Entry<String, String> item : params.entrySet()) {

                String key = item.getKey();

                if (key != null) {
                    //is this param exist in the url?
                    String key1 = "?" + key + "=";
                    if (url.contains(key1)) {
                        // The group matches the old value up to the next '&', or an empty value;
                        // quoteReplacement keeps any '$' or backslash in the value literal.
                        url = url.replaceAll("\\" + key1 + "([^&]+|)", Matcher.quoteReplacement(key1 + item.getValue()));
                    } else {
                        key1 = "&" + key + "=";

                        if (url.contains(key1)) {
                            url = url.replaceAll(key1 + "([^&]+|)", Matcher.quoteReplacement(key1 + item.getValue()));
                        } else {
                            appendParams.put(key, item.getValue());
                        }
                    }
                }
            }

            url = appendParams(url, appendParams);
        }

        return url;
    }


    /**
     * append parameters to the tail of specify url.
     */
    public static String appendParams(String url, LinkedHashMap<String, String> params) {
        String para = "";
        if (params != null) {
            StringBuilder sb = new StringBuilder(256);
            for (Map.Entry<String, String> item : params.entrySet()) {

                String key = item.getKey();

                if (!TextUtils.isEmpty(key)) {
                    sb.append(key + "=" + item.getValue() + "&");
                }
            }

            para = sb.toString();
        }

        //delete '&' in the tail if exists
        int end_token = para.lastIndexOf("&");

        if (end_token >= 0 && (end_token + 1) == para.length()) {
            para = para.substring(0, end_token);
        }

        // An empty url stays empty; otherwise 'a?b=1' plus 'c=2' gives 'a?b=1&c=2', and 'a' gives
        // 'a?c=2'.
        if (!TextUtils.isEmpty(para) && !TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (url.endsWith("&")) {
                    url += para;
                } else {
                    url += "&" + para;
                }
            } else {
                url += "?" + para;
            }
        }

        return url;
    }
}
