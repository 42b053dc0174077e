package com.iqiyi.avatar;

import android.os.Handler;

import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * Uploads a picked image to the image server on a background thread and reports to the page's
 * handler: what 1 with the image URL, or what 2 with the server's message (or null).
 */
public class AvatarUploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param asIcon true: the image becomes the account's icon; false: it is only stored (e.g. the
     *               youth-appeal photo).
     */
    public void uploadFile(final String path, final boolean asIcon, final String authCookie) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("authcookie", authCookie == null ? "" : authCookie)
                        .addFormDataPart("set_icon", asIcon ? "1" : "0")
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                        .build();
                Request request = new Request.Builder()
                        .url(ResourceUrls.getPassportBaseUrl() + "apis/upload/image.action").post(body).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
                    JSONObject data = json.optJSONObject("data");
                    if ("A00000".equals(json.optString("code")) && data != null) {
                        handler.obtainMessage(1, data.optString("url")).sendToTarget();
                    } else {
                        handler.obtainMessage(2, json.optString("msg")).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(2, null).sendToTarget();
                }
            }
        }, "AvatarUploader").start();
    }
}
