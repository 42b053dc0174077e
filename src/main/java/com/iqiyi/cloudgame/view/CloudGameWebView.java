/*
 * A WebView that sets itself up the same way in every constructor: transparent, no scrollbars,
 * focusable, with JavaScript, DOM storage and cookies on and the HTTP cache off. Its client keeps
 * link navigation in this view, adds a development cookie to each request when any of three debug
 * flags is set, and cancels loads on SSL errors. A long press on an image downloads it; on
 * success, a toast is shown and the image is saved to the gallery on the main thread.
 */
package com.iqiyi.cloudgame.view;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.cloudgame.callback.CommonCallback;
import com.iqiyi.cloudgame.consts.HMGameConst;
import com.iqiyi.cloudgame.consts.QYGameConst;
import com.iqiyi.cloudgame.utils.ImageSaver;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

public class CloudGameWebView extends WebView {

    public CloudGameWebView(@NonNull Context context) {
        super(context);
        setupWebView();
    }

    public CloudGameWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public CloudGameWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }

    /**
     * Runs after the superclass constructor in each of the three constructors.
     */
    private void setupWebView() {
        setBackgroundColor(0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        WebSettings settings = getSettings();
        // LOAD_NO_CACHE sends every page load to the network and ignores cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie control exists only from API 21, so older devices keep the platform
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps clicked links in this view instead
                // of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // When any debug flag is on, the development cookie is set for the request's
                    // URL before it loads; the response itself is still left to default handling.
                    if (DebugLog.isDebug() || HMGameConst.isHMDebug || QYGameConst.isQYDebug) {
                        String url = String.valueOf(request.getUrl());
                        CookieManager.getInstance().setCookie(url, "setting=example_dev");
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the page on any certificate error, so such pages never load.
                handler.cancel();
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                // Only image hits are handled; for IMAGE_TYPE the hit test's extra holds the image
                // URL passed to the downloader.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    DebugLog.d("CloudGameWebView", "type:" + result.getType());
                    ImageSaver.downloadImage(result.getExtra(), new CommonCallback() {
                        @Override
                        public void onSuccess(final String data) {
                            // Posting to the main looper runs the toast and the gallery save on
                            // the UI thread, whatever thread the download callback arrives on.
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.defaultToast(QyContext.getAppContext(), "保存成功");
                                    ImageSaver.saveImageToGallery(QyContext.getAppContext(), data);
                                }
                            });
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }
                // Returning false leaves the long press unconsumed, so the WebView's default
                // long-press handling still runs.
                return false;
            }
        });
    }

}
