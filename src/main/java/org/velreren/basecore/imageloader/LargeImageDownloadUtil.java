/*
 * Downloads a URL with OkHttp on a new thread, writes the body to a file in the app's cache folder
 * and reports the file, or the failure, on the main thread. download does the blocking work and
 * returns null on any failure. loadImageForListener turns that null into onBitmapLoadFail.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads an image to a file in the cache (for shares that hand a file on) and reports on the main thread. */
public class LargeImageDownloadUtil {
    /**
     * Static, so every instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadImageForListener(final Context context, final String url, final OnBitmapFileListener listener) {
        // Each call starts its own thread, because download blocks on the network and must stay
        // off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(context, url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is called with no null check, so callers must pass one. A
                        // null file stands for any failure in download.
                        if (file != null) {
                            listener.onBitmapLoaded(file);
                        } else {
                            listener.onBitmapLoadFail();
                        }
                    }
                });
            }
        }, "LargeImageDownload").start();
    }

    private File download(Context context, String url) {
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx answer or a missing body gives null, which reaches the listener as
                // onBitmapLoadFail.
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // The name comes only from the URL's hashCode, so loading the same URL again
                // overwrites the same cache file.
                File file = new File(context.getCacheDir(), "large_image_" + url.hashCode());
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                return file;
            } finally {
                // Closing the response also releases its body stream and connection, on both the
                // success path and the early-return path.
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnBitmapFileListener {
        void onBitmapLoaded(File file);

        void onBitmapLoadFail();
    }
}
