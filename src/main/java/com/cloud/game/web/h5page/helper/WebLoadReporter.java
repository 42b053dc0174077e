package com.cloud.game.web.h5page.helper;

import android.content.Context;
import android.webkit.WebView;

import com.cloud.game.cloudgame.pingback.PingbackReporter;

import java.util.HashMap;

/**
 * Reports that a web page started loading (its URL and where it was opened from).
 */
public class WebLoadReporter {

    public static void report(WebView webView, String url, Context context, String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rpage", "h5_pg");
        params.put("content", url);
        params.put("from", from);
        PingbackReporter.sendStatus(params);
    }
}
