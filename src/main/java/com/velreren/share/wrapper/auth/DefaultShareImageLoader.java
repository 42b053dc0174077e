/*
 * Adapts the basecore ImageLoader to the share image loader interface: a loaded bitmap goes to the
 * callback with its url, a failure goes as an error string, and both are skipped when the callback
 * is null.
 */
package com.velreren.share.wrapper.auth;

import android.content.Context;
import android.graphics.Bitmap;

import com.velreren.share.config.ShareImageLoader;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class DefaultShareImageLoader implements ShareImageLoader {
    @Override
    public void loadImage(Context context, String url, boolean fetchFromCacheOnly, final IOnShareImageLoaderListener callback) {
        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (callback != null) {
                    callback.onLoadSuccess(url, bitmap);
                }
            }

            @Override
            public void onErrorResponse(int err) {
                if (callback != null) {
                    // The integer error becomes its decimal text, so error 404 reaches
                    // onLoadFailed as "404".
                    callback.onLoadFailed(String.valueOf(err));
                }

            }
        }, fetchFromCacheOnly);
    }
}
