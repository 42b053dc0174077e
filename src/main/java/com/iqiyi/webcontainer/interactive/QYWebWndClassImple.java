package com.iqiyi.webcontainer.interactive;

import android.app.Activity;

import com.iqiyi.webcontainer.commonwebview.CommonWebView;

/**
 * Window part a CommonWebView page attaches (found by name through QYWebWndClassManager).
 */
public abstract class QYWebWndClassImple {
    public Activity hostActivity;
    public CommonWebView hostWebView;

    public abstract void onAttachWebView(CommonWebView webView);
}
