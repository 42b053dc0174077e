package com.iqiyi.basepay.imageloader;

import android.content.Context;

public class ImageUtil {

    /** Loads url off the main thread and reports the bitmap on it. */
    public static void loadImage(Context context, String url, boolean noCache, ImageLoader.Callback callback) {
        ImageLoader.fetchAsync(url, callback);
    }
}
