package org.velreren.basecore.imageloader;

import android.graphics.Bitmap;

/**
 * Loads images by URL; the answer comes through an {@link ImageListener}.
 */
public abstract class AbstractImageLoader {

    public interface ImageListener {
        void onSuccessResponse(Bitmap bitmap, String url);

        /** A failed load; errorCode is -1 when nothing more is known. */
        default void onErrorResponse(int errorCode) {
        }
    }
}
