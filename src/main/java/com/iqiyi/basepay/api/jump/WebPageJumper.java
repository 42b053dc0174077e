/*
 * Opens the configuration's URL through WebUtil.openUrl; a null configuration does nothing, while
 * a null URL is passed on.
 */
package com.iqiyi.basepay.api.jump;

import android.content.Context;

import com.iqiyi.basepay.api.config.WebViewConfiguration;
import com.iqiyi.basepay.util.WebUtil;

public class WebPageJumper {

    public static void toWebPage(Context context, WebViewConfiguration configuration) {
        if (configuration != null) {
            WebUtil.openUrl(context, configuration.getUrl());
        }
    }
}
