/*
 * Bridge exposed to a WebView's JavaScript that writes page content into the given TextView.
 */
package com.iqiyi.cloudgame.callback;

import android.webkit.JavascriptInterface;
import android.widget.TextView;

import org.velreren.android.corejar.debug.DebugLog;

public class PrivacyJSInterface {

    private static final String TAG = "PrivacyJSInterface";

    private TextView contentView;

    public PrivacyJSInterface(TextView contentView) {
        this.contentView = contentView;
    }

    @JavascriptInterface
    public void processContent(final String content) {
        DebugLog.d(TAG, "processContent" + content);
        // JavaScript bridge calls do not arrive on the UI thread, so the text is set through the
        // view's post queue.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.setText(content);
            }
        });
    }

}
