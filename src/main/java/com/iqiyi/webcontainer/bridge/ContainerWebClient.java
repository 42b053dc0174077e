/*
 * Handles navigation and resource loading for a CoreWebView, passing load, error and
 * page-lifecycle events to the view's bridge panel and its listener when they are present.
 * Resource requests go through interceptUrl, which lowercases the URL and asks the UrlInterceptor
 * for a replacement response; a null answer falls back to the WebView's default loading.
 * Navigations go through the interceptor's block check, and each one that is not blocked is
 * reported to the bridge before the WebView loads it.
 */
package com.iqiyi.webcontainer.bridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

/**
 * The W3C web client module.
 */
public class ContainerWebClient extends WebViewClient {
    public CoreWebView webView = null;

    public UrlInterceptor interceptor = null;

    public ContainerWebClient(CoreWebView webView) {
        super();
        this.webView = webView;
        // The interceptor is built per client and holds the same CoreWebView.
        interceptor = new UrlInterceptor(webView);
    }

    @Deprecated
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse ret = interceptUrl(url);
        if (ret == null) {
            return super.shouldInterceptRequest(view, url);
        }
        return ret;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if(webView!=null&&webView.bridge!=null&&webView.bridge.mWebCoreListener!=null){
            webView.bridge.mWebCoreListener.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if(webView!=null&&webView.bridge!=null&&webView.bridge.mWebCoreListener!=null){
            webView.bridge.mWebCoreListener.onReceivedError(view, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @RequiresApi(api = 21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if(webView!=null&&webView.bridge!=null&&webView.bridge.mWebCoreListener!=null){
            // The listener is only notified; its return value is discarded, so it cannot supply a
            // response here.
            webView.bridge.mWebCoreListener.shouldInterceptRequest(view, request);
        }
        // A null request maps to an empty string, which still goes to the interceptor rather than
        // being treated as absent.
        String url = request != null ? request.getUrl().toString() : "";
        WebResourceResponse ret = interceptUrl(url);
        if (ret == null) {
            return super.shouldInterceptRequest(view, request);
        }
        return ret;
    }

    public WebResourceResponse interceptUrl(String urlString) {
        if (urlString == null) {
            return null;
        }

        // Lowercasing the whole URL also changes the case of the path and query, so the
        // interceptor sees "/Img/A.PNG" as "/img/a.png".
        urlString = urlString.toLowerCase();
        return interceptor.buildResponse(urlString);
    }

    @RequiresApi(api = 21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads share one decision path through the string version.
        return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        // Starts as true, so a null URL is treated as blocked and the WebView does not load it.
        boolean ret = true;

        if (urlString != null) {
            String lowerUrl = urlString.toLowerCase();
            // Returning true tells the WebView not to load the URL; false lets it continue.
            ret = interceptor.isBlockedUrl(lowerUrl);
        }
        if (!ret) {
            if (webView != null) {
                if (webView.bridge != null) {
                    webView.bridge.onPageCommitVisible(view, urlString);
                }
            }
        }

        return ret;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (webView != null) {
            if (webView.bridge != null) {
                webView.bridge.onPageStarted(view, url, favicon);
                // setOriginView runs only when a host activity is attached to the bridge.
                if(webView.bridge.hostActivity != null) {
                    webView.bridge.setOriginView(url);
                }
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webView != null) {
            if (webView.bridge != null) {
                webView.bridge.onPageFinished(view, url);
            }
        }
        super.onPageFinished(view, url);
    }
}
