/*
 * Loads a share image through the wrapper loader and forwards the outcome to an ImageLoadCallback:
 * the bitmap on success, or the listener's string on failure.
 */
package com.velreren.share.model;

import android.content.Context;
import android.graphics.Bitmap;

import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareImageLoader
{
    public static void loadShareImage(Context context, String s, final ImageLoadCallback callback)
    {
        // The callback is used without a null check, so callers must pass one. The image key that
        // is echoed back on success is dropped.
        com.velreren.share.wrapper.auth.ShareImageLoader.loadImage(context, s, true, new IOnShareImageLoaderListener() {
            @Override
            public void onLoadSuccess(String s, Bitmap bitmap)
            {
                callback.onSuccess(bitmap);
            }

            @Override
            public void onLoadFailed(String s)
            {
                callback.onFailure(s);
            }
        });
    }
}
