/*
 * Fetches an image over HTTP with a shared OkHttp client into a cache file, then hands the file's
 * path to a callback. saveImageToGallery separately inserts a local file into the media store, so
 * a caller saves a downloaded image by passing it the path from onSuccess.
 */
package com.iqiyi.cloudgame.utils;

import android.content.Context;
import android.provider.MediaStore;

import com.iqiyi.cloudgame.callback.CommonCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * Downloads an image from a page and saves it to the gallery.
 */
public class ImageSaver {
    /**
     * One client serves all downloads, sharing its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Downloads url to a file in the cache folder; onSuccess gets the file's path. The callback runs
     * on the download thread.
     */
    public static void downloadImage(String url, final CommonCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed status or a missing body reports "http" plus the status code, for
                // example "http 404", after closing any body so the connection is released.
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.body() != null) response.body().close();
                    callback.onFail("http " + response.code());
                    return;
                }
                // The file always gets a .jpg name in the app cache folder, whatever the
                // downloaded format.
                File file = new File(QyContext.getAppContext().getCacheDir(), "cg_img_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // A partly written file is deleted before reporting the failure, so a failed
                    // download does not leave half an image in the cache.
                    file.delete();
                    callback.onFail(e.getMessage());
                    return;
                }
                callback.onSuccess(file.getAbsolutePath());
            }
        });
    }

    public static void saveImageToGallery(Context context, String path) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
        } catch (FileNotFoundException e) {
            // A path that does not exist is only logged; the caller is not told that the save
            // failed.
            DebugLog.e("ImageSaver", "save failed: " + e.getMessage());
        }
    }
}
