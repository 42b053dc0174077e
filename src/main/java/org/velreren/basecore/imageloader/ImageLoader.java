/*
 * Loads images with Fresco and hands them to an ImageView or to a listener. Every entry point goes
 * through fetch, which starts Fresco if needed, asks the image pipeline for a decoded image and
 * calls the listener on the main thread. The callback gives a copy of the bitmap, or -1 when
 * anything fails. A DraweeView skips the listener path and gets a Fresco controller for the URL in
 * its tag instead.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images over Fresco: into a view (the URL in its tag) or as a bitmap for a listener,
 * answered on the main thread.
 */
public class ImageLoader {
    /**
     * The only error code this class reports: an empty URL, a failed fetch and a null bitmap all
     * give -1.
     */
    private static final int ERROR_UNKNOWN = -1;

    /**
     * Starts Fresco once per process, with the application context. Every fetch calls this first,
     * so callers need not.
     */
    public static void initFresco(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    /**
     * Skips the clear when Fresco was never initialized in this process.
     */
    public static void clearMemoryCaches() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    /** Loads the image whose URL is the view's tag. */
    public static void loadImage(final ImageView view) {
        // A null view, or a tag that isn't a non-empty String, ends the call with nothing loaded
        // and nothing reported.
        Object tag = view == null ? null : view.getTag();
        if (!(tag instanceof String) || TextUtils.isEmpty((String) tag)) {
            return;
        }
        final String url = (String) tag;
        // Drawee views load through their own controller. Passing the old controller lets the
        // builder reuse it rather than make a new one on each call.
        if (view instanceof DraweeView) {
            initFresco(view.getContext());
            ((DraweeView<?>) view).setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setOldController(((DraweeView<?>) view).getController())
                    .build());
            return;
        }
        // Plain ImageViews get the bitmap through a listener on the main thread. Failures leave
        // the view as it was, since this listener keeps the empty default onErrorResponse.
        loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String bitmapUrl) {
                // A view reused for another URL meanwhile keeps its new image.
                if (url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }

    public static void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener) {
        loadImage(context, url, listener, false);
    }

    /** With fetchFromCacheOnly, only an image already in the caches is answered. */
    public static void loadImage(Context context, String url, AbstractImageLoader.ImageListener listener,
                                 boolean fetchFromCacheOnly) {
        // An empty URL goes to fetch with no request. fetch answers the listener with -1 at once,
        // and the URL is never parsed.
        if (TextUtils.isEmpty(url)) {
            fetch(context, url, null, listener);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (fetchFromCacheOnly) {
            // With the lowest permitted level at the disk cache, an image missing from the caches
            // is not downloaded, so the listener gets -1 instead.
            builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
        }
        fetch(context, url, builder.build(), listener);
    }

    /** The image of the URL as a bitmap of its own size. */
    public static void getBitmapRawData(Context context, String url, boolean fullSize,
                                        AbstractImageLoader.ImageListener listener) {
        // Builds a plain request with no cache limit, so the image may come from the network.
        fetch(context, url, ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), listener);
    }

    /**
     * Shared end of every load path. It checks the URL, makes sure Fresco is started, then
     * subscribes to the pipeline's decoded-image data source.
     */
    private static void fetch(Context context, final String url, ImageRequest request,
                              final AbstractImageLoader.ImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onErrorResponse(ERROR_UNKNOWN);
            }
            return;
        }
        initFresco(context);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // UiThreadImmediateExecutorService runs the callbacks on the main thread, at once when the
        // result is already delivered there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null listener still fetches the image, which then sits in Fresco's caches with
                // no one told.
                if (listener == null) {
                    return;
                }
                if (bitmap == null) {
                    listener.onErrorResponse(ERROR_UNKNOWN);
                } else {
                    // Fresco recycles its bitmap after this call: the listener gets its own copy.
                    listener.onSuccessResponse(bitmap.copy(bitmap.getConfig(), false), url);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (listener != null) {
                    listener.onErrorResponse(ERROR_UNKNOWN);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
