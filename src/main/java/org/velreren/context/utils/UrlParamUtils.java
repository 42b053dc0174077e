package org.velreren.context.utils;

import android.net.Uri;

import java.util.Map;

/** Query-parameter edits on a URL or path. */
public class UrlParamUtils {

    /** The url with each parameter set: an existing one of the same name is replaced, others appended. */
    public static String appendOrReplaceUrlParameter(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!params.containsKey(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
