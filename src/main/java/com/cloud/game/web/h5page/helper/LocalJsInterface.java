package com.cloud.game.web.h5page.helper;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * JS object "local_": the game-centre page hands over the parameters of each APK link it shows.
 */
public class LocalJsInterface {
    private final Map<String, String> apkParams = new HashMap<>();

    @JavascriptInterface
    public void setParamValues(String href, String params) {
        synchronized (apkParams) {
            apkParams.put(href, params);
        }
    }
}
