/*
 * Downloads images over HTTP on a shared pool of worker threads and hands the results back on the
 * main thread. loadImage(ImageView) takes the URL from the view's tag and sets the bitmap only if
 * the tag still holds that URL. fetchAsync and the listener overload report success or failure to
 * a callback instead. fetch does the blocking download and decode for both paths.
 */
package com.iqiyi.basepay.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the picture whose URL is the view's tag into the view.
 */
public class ImageLoader {
    /**
     * Two threads serve every load; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadImage(final ImageView view) {
        // Nothing is loaded and no error is reported unless the tag is a non-empty String.
        if (view == null || !(view.getTag() instanceof String) || TextUtils.isEmpty((String) view.getTag())) {
            return;
        }
        final String url = (String) view.getTag();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // On failure the view keeps whatever it showed before.
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another URL meanwhile.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public static void load(ImageView view) {
        loadImage(view);
    }

    /** Loads url off the main thread and reports the bitmap on it. */
    public static void loadImage(android.content.Context context, final String url, boolean noCache,
                                 final ImageLoaderBase.ImageListener listener) {
        // The context and noCache arguments are not used; failures reach the listener as code -1.
        fetchAsync(url, new Callback() {
            @Override
            public void onSuccess(Bitmap bitmap, String loadedUrl) {
                listener.onSuccess(bitmap, loadedUrl);
            }

            @Override
            public void onFailure(int errorCode) {
                listener.onError(errorCode);
            }
        });
    }

    static void fetchAsync(final String url, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An empty or null URL skips the network and is reported as a failure.
                final Bitmap bitmap = TextUtils.isEmpty(url) ? null : fetch(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each call ends in exactly one callback, run on the main thread.
                        if (bitmap != null) {
                            callback.onSuccess(bitmap, url);
                        } else {
                            callback.onFailure(-1);
                        }
                    }
                });
            }
        });
    }

    public interface Callback {
        void onSuccess(Bitmap bitmap, String url);

        void onFailure(int errorCode);
    }

    /**
     * Returns null on any exception and also when the bytes cannot be decoded as an image.
     * Exceptions include a malformed URL, a non-HTTP scheme failing the cast, a timeout, or an
     * HTTP error status.
     */
    static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
