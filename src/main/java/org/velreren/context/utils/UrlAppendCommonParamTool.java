package org.velreren.context.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;

/**
 * Appends the client's common parameters to request URLs.
 */
public class UrlAppendCommonParamTool {
    /** 1 while copyright checks are passed over. */
    public static int mPassCopyright = 0;

    /** The device and client values that servers check a request's sender by. */
    public static LinkedHashMap<String, String> getNetworkSecurityParams(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("qyid", QyContext.getQiyiId(context));
        params.put("app_v", QyContext.getClientVersion(context));
        params.put("dev_os", Build.VERSION.RELEASE);
        params.put("dev_ua", Build.MODEL);
        params.put("net_sts", "1");
        return params;
    }

    /**
     * Appends the common parameters to a URL being built; type 3 adds the device's security values.
     */
    public static void appendCommonParams(StringBuilder sb, Context context, int type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_v", QyContext.getClientVersion(context));
        params.put("qyid", QyContext.getQiyiId(context));
        if (type == 3) {
            params.putAll(getNetworkSecurityParams(context));
        }
        char sep = sb.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
            sep = '&';
        }
    }

    public static String appendUrlQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value == null ? "" : value).build().toString();
    }
}
