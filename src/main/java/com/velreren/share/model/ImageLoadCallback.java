/*
 * Receives a loaded image as a bitmap, or an error code on failure.
 */
package com.velreren.share.model;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    
    void onSuccess(Bitmap result);
    
    void onFailure(String errorCode);
}
