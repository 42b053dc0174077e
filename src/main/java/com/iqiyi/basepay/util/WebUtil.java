/*
 * Wraps a URL in WebParams and hands it to AppConfig.openWebView with no other parameters set.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.api.web.WebParams;
import com.iqiyi.basepay.app.config.AppConfig;

public class WebUtil {

    public static void openUrl(Context context, String url) {
        AppConfig.openWebView(context, new WebParams.WebParamsBuilder().setUrl(url).build());
    }
}
