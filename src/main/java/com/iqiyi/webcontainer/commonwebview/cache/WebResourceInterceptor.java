/*
 * Answers a WebView resource request from a local file. A GET url is mapped to cacheDir/host/path,
 * and the file is served with a MIME type taken from its extension. Otherwise null is returned,
 * and the request goes on as usual.
 */
package com.iqiyi.webcontainer.commonwebview.cache;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Serves a page's GET resources from files kept under cacheDir/host/path, when such a file is there.
 */
public class WebResourceInterceptor {
    private final File cacheDir;

    public WebResourceInterceptor(Context context, String cacheDir) {
        this.cacheDir = new File(cacheDir);
    }

    public WebResourceResponse intercept(WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (!"GET".equalsIgnoreCase(request.getMethod()) || uri.getHost() == null || uri.getPath() == null) {
            return null;
        }
        File file = new File(new File(cacheDir, uri.getHost()), uri.getPath());
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            // Canonical paths resolve ".." segments, so a path that leads outside cacheDir is
            // refused. The added separator stops a sibling folder whose name begins with
            // cacheDir's name from matching.
            if (!file.isFile() || !file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                return null;
            }
            // An unknown extension falls back to text/plain.
            return new WebResourceResponse(mimeType == null ? "text/plain" : mimeType, "utf-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
