/*
 * Declares the listener through which ImageLoader reports a loaded bitmap or an error code.
 */
package com.iqiyi.basepay.imageloader;

import android.graphics.Bitmap;

public class ImageLoaderBase {

    public interface ImageListener {
        void onSuccess(Bitmap bitmap, String url);

        void onError(int code);
    }
}
