package org.velreren.wrapper;

import android.graphics.Bitmap;

/** Told when an image a share needs has been loaded (or could not be). */
public interface IOnShareImageLoaderListener {
    void onLoadSuccess(String url, Bitmap bitmap);

    void onLoadFailed(String url);
}
