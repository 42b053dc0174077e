/*
 * Bridge exposed to a WebView's JavaScript that passes a feedback submit on to an onSubmitCallback
 * on the main thread.
 */
package com.iqiyi.cloudgame.callback;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.velreren.android.corejar.debug.DebugLog;

public class ReportJsCallback {

    private static final String TAG = "FeedBackJsCallback";
    private onSubmitCallback mCallback;

    public interface onSubmitCallback {
        void onReportSubmit();
    }

    public ReportJsCallback(onSubmitCallback callback) {
        this.mCallback = callback;
    }

    @JavascriptInterface
    public void onSubmitFeedback() {
        DebugLog.d(TAG, "onSubmitFeedback");
        // With a null callback nothing is posted. Otherwise the call moves to the main looper,
        // because bridge methods run off the UI thread.
        if (null != mCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onReportSubmit();
                }
            });
        }
    }
}
