package com.velreren.share.config;

import android.content.Context;

import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * Image loader
 */
public interface ShareImageLoader {
    /**
     * Load image from url
     *
     * @param context  context
     * @param url      image url
     * @param callback load result listener
     */
    void loadImage(Context context, String url, boolean doAsync, IOnShareImageLoaderListener callback);
}
