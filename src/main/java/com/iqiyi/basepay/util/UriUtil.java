package com.iqiyi.basepay.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The cashier URI that pages keep in their arguments under "uri_data".
 */
public class UriUtil {

    public static Uri getUri(Bundle args) {
        String data = args == null ? null : args.getString("uri_data");
        return TextUtils.isEmpty(data) ? null : Uri.parse(data);
    }

    public static Uri fromBundle(Bundle args) {
        return getUri(args);
    }

    public static Uri getUriFromBundle(Bundle args) {
        return getUri(args);
    }
}
