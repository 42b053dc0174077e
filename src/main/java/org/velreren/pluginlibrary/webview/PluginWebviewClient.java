package org.velreren.pluginlibrary.webview;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginWebviewClient extends WebViewClient {
    private static final String TAG = "PluginWebviewClient";

    private static final String ASSET_URL_PREFIX = "file:///android_asset/";

    private Context mContext;

    public PluginWebviewClient() {
    }

    public PluginWebviewClient(Context context) {
        mContext = context;
    }

    /**
     * Fills mContext only if no Context was passed in, so a constructor-supplied Context always
     * wins.
     */
    private void ensourContext(WebView view) {
        if (mContext == null) {
            mContext = view.getContext();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ensourContext(view);
        PluginDebugLog.runtimeFormatLog(TAG, "shouldOverrideUrlLoading: %s", url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        ensourContext(view);
        PluginDebugLog.runtimeFormatLog(TAG, "shouldInterceptRequest: %s", url);

        if (!TextUtils.isEmpty(url) && url.startsWith(ASSET_URL_PREFIX)) {
            AssetManager assets = mContext.getAssets();
            String assetPath = url.substring(ASSET_URL_PREFIX.length());
            String mimeType = getMimeTypeByName(assetPath);
            try {
                InputStream stream = assets.open(assetPath);
                return new WebResourceResponse(mimeType, "utf-8", stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    private String getMimeTypeByName(String assetPath) {
        String mimeType = "text/html";
        int dotIndex = assetPath.lastIndexOf('.');
        // A dot at index 0 or at the end yields no extension, so names like .config or page. keep
        // text/html, as does any extension MimeTypeMap does not know.
        if (dotIndex > 0 && dotIndex < assetPath.length() - 1) {
            String extension = assetPath.substring(dotIndex + 1).toLowerCase();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!TextUtils.isEmpty(type)) {
                mimeType = type;
            }
        }
        return mimeType;
    }
}
