/*
 * Contract through which the web container asks its host for everything outside itself. That
 * covers URL and API access policy, identity strings and cookies, numeric tuning flags read per
 * Context, share UI and style, and hooks for activity results and release. DelegateManager stores
 * one implementation and forwards its user agent, device id and download reminder lookups to it.
 */
package com.iqiyi.webcontainer.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.model.ShareStyle;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

public interface WebDependentDelegate {
    boolean isNativeVideoEnabled();

    boolean shouldOverrideUrl(Activity activity, String uriString);

    boolean isInWhiteList(String url);

    boolean isApiAllowed(String mUrl, String method);

    String getUserAgent();

    String getDeviceId(Context context);

    String getTauthCookie(Context context);

    boolean isApiBlacklisted(String method);

    String getUserCookie();

    String getDownloadRemindInterval(Context context);

    void saveImageToGallery(String url);

    int getOptimizeFlag(Context context);

    String appendUrlParams(String uriString);

    void release();

    WebViewCallBack.ISharePopWindow createSharePopWindow(WebCorePanel panel);

    int getPageFlag();

    int getLazyShowInterval(Context context);

    void initShareConfig();

    /**
     * In WebDependentDelegateImpl this stays null until initShareConfig has run.
     */
    ShareStyle getShareStyle();

    int getHideProgressDelay(Context context);

    int getImgSuffixFlag(Context context);

    void handleActivityResult(int requestCode, int resultCode, Intent data);


    SimpleCallback getCallback();

    /**
     * True when the page at url gets no JS bridge, whatever else allows it.
     */
    boolean shouldSkipJs(String url);

    /**
     * Colour of the page title bars, 0 for the container's own.
     */
    int getTitleBarColor();
}
