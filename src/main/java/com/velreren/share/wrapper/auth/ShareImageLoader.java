/*
 * Static facade for share image loading: bitmap requests go through a replaceable delegate that
 * starts as DefaultShareImageLoader, while file downloads use a new LargeImageDownloadUtil on each
 * call.
 */
package com.velreren.share.wrapper.auth;

import android.content.Context;


import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareImageLoader {

    private static com.velreren.share.config.ShareImageLoader delegate = new DefaultShareImageLoader();

    /**
     * A null argument is ignored, so the delegate is never null when loadImage uses it.
     */
    public static void setImageDelegate(com.velreren.share.config.ShareImageLoader imageDelegate) {
        if (imageDelegate != null) {
            delegate = imageDelegate;
        }
    }

    public static void loadImage(Context context, String url, boolean fetchFromCacheOnly, IOnShareImageLoaderListener listener) {
        delegate.loadImage(context, url, fetchFromCacheOnly, listener);
    }

    public static void loadBitmapFile(Context context, String url, LargeImageDownloadUtil.OnBitmapFileListener listener) {
        LargeImageDownloadUtil mBigDownloadUtils = new LargeImageDownloadUtil();
        mBigDownloadUtils.loadImageForListener(context, url, listener);
    }
}
