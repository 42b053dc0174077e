package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the account pages' protocol dialogs.
 */
public class EzWebView extends WebView {

    public EzWebView(Context context) {
        super(context);
    }

    public EzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
