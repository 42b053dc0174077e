/*
 * Off the main thread, compresses the card bitmap to JPEG, uploads it and receives an image URL.
 * It then posts that URL, with host-signed parameters, for identification and parses the reply
 * into ScanResult. The bitmap is cropped around the reported card area and returned in a Bundle.
 * publishProgress marks each stage, and onPostExecute passes the Bundle, or null on any failure,
 * to deliverResult, which either returns the card to the caller or shows a toast and restarts
 * alignment. The activity is held weakly, and this task recycles the bitmaps it replaces.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.host.ScanHostHolder;
import com.iqiyi.finance.bankcardscan.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别的流程，上传图片到服务器识别得到结果, 返回给调用者
 * 先压缩图片，调用网络提交，调用扫卡的算法统一接口
 */
class RecognizeTask extends AsyncTask<Void, Integer, Bundle> {

    private static final String TAG = "a";
    /**
     * Weak, so a pending task does not keep a finished activity alive; every use checks for null.
     */
    private WeakReference<CaptureActivity> activityRef;
    /**
     * Owned by this task from here on: it is replaced by a scaled copy, then by the crop, and each
     * replaced bitmap is recycled.
     */
    private Bitmap bitmap;
    private OkHttpClient client;

    private String authToken;

    RecognizeTask(CaptureActivity activity, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.activityRef = new WeakReference<>(activity);
        // Holds the host's app id; it is sent as auth_token in the upload URL and as authCookie
        // and the signing key in identifyCard.
        authToken = ScanHostHolder.getHost().getAppId();
    }

    /**
     * 压缩bitmap，用于上传
     */
    private byte[] compressBitmap() {

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        byte[] data = null;
        ByteArrayOutputStream baos = null;

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Wide images are scaled to 640 pixels wide, keeping the aspect ratio. For example,
            // 1280x800 becomes 640x400.
            if (width > 640) {
                int desWidth = 640;
                int desHeight = height * desWidth / width;
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, false);
                // The original is recycled only when a new bitmap was actually created.
                if (newBitmap != this.bitmap) {
                    bitmap.recycle();
                    bitmap = newBitmap;
                }
            }

            baos = new ByteArrayOutputStream();
            // A failure here, or anywhere in the try block, leaves data null, which doInBackground
            // reports as progress 1.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            data = baos.toByteArray();
        } catch (Throwable t) {

        } finally {
            StreamUtils.closeQuietly(baos);
        }
        return data;
    }

    private String buildUploadUrl(String accessToken, int length) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://files.example/common_upload");
        builder.append("?qichuan_bizid=pay_scan_card");
        builder.append("&bizid=jy_pay_prod");
        builder.append("&type=prod");
        builder.append("&role=card");
        builder.append("&business_type=image");
        builder.append("&file_type=jpg");
        builder.append("&file_size=").append(length);
        builder.append("&access_token=").append(accessToken);
        builder.append("&auth_token=").append(authToken);
        return builder.toString();
    }

    /**
     * 上传图片
     */
    private String uploadImage(@NonNull byte[] data) {
        CaptureActivity ac = activityRef.get();
        if (ac == null) {
            //处理，如果页面已经销毁不处理
            return "";
        }

        // The file size in the URL is the length of the JPEG bytes sent in the body.
        String url = PayServers.url(buildUploadUrl(ac.getAccessToken(), data.length));
        RequestBody body = RequestBody
                .create(MediaType.parse("image/jpeg"), data);
        Request request =
                new Request.Builder()
                .url(url)
                .post(body)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        String response = executeRequest(request);

        if (TextUtils.isEmpty(response)) {
            return "";
        }

        String imageUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            // Any other code, a response that is not JSON, or a missing field yields an empty
            // string, which doInBackground treats as an upload failure.
            if ("A00000".equals(code)) {
                JSONObject uploadObject = jsonObject.getJSONObject("data");
                if (uploadObject == null) {
                    return "";
                }
                imageUrl = uploadObject.optString("httpInnerUrl", "");
            }
        } catch (JSONException e) {
            return "";
        }

        return imageUrl;
    }

    private ScanResult identifyCard(String imageUrl) {

        //参数处理
        Map<String, String> params = new HashMap<>(4);
        params.put("authCookie", authToken);
        params.put("version", "1.0.0");
        params.put("url", imageUrl);
        // The signature is computed before "sign" is added, so it covers only authCookie, version
        // and url.
        String sign = ScanHostHolder.getHost().sign(params, authToken);
        params.put("sign", sign);

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry: params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request =
                new Request.Builder()
                        .url(PayServers.url("https://api.example/bank/image/identify"))
                        .post(builder.build())
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
        String response = executeRequest(request);

        return ScanResult.parse(response);
    }


    /**
     * 构建结果内容
     */
    private Bundle buildResultBundle(ScanResult scanResult) {

        CaptureActivity ac = activityRef.get();
        if (ac == null) {
            return null;
        }

        Resources resources = ac.getResources();
        //输入框到识别框的左右边距
        int margin = resources.getDimensionPixelSize(R.dimen.p_dimen_35);
        int width = resources.getDisplayMetrics().widthPixels - 2 * margin;
        //识别框的高度
        int height = resources.getDimensionPixelSize(R.dimen.p_dimen_55);
        int cropWidth, cropHeight;
        int cropLeft, cropTop;

        // Widens the card rectangle to the on-screen box's aspect ratio along whichever axis is
        // short, keeping it centred. For example, with a 1010x165 box and a 400x100 card, 100*1010
        // > 400*165, so the height stays 100, the width becomes 612, and left moves back by 106.
        if ((scanResult.height * width) > (scanResult.width * height)) {
            cropHeight = scanResult.height;
            cropWidth = cropHeight * width / height;
            cropLeft = scanResult.left - (cropWidth - scanResult.width) / 2;
            cropTop = scanResult.top;
        } else {
            cropWidth = scanResult.width;
            cropHeight = cropWidth * height / width;
            cropTop = scanResult.top - (cropHeight - scanResult.height) / 2;
            cropLeft = scanResult.left;
        }

        //容错
        if (cropTop < 0 || (cropTop + cropHeight) >= bitmap.getHeight()
                || cropLeft < 0 || (cropLeft + cropWidth) >= bitmap.getWidth()) {
            // If the widened rectangle leaves the bitmap, or even touches its far edge because of
            // the >= test, the server's rectangle is used as is.
            cropWidth = scanResult.width;
            cropHeight = scanResult.height;
            cropLeft = scanResult.left;
            cropTop = scanResult.top;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, cropLeft,
                cropTop, cropWidth, cropHeight);
        // Once the crop is made, the full bitmap is recycled; the crop is what goes into the
        // Bundle.
        if (resultBitmap != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("extra.number", scanResult.cardNumber);
        bundle.putParcelable("extra.bitmap", resultBitmap);

        return bundle;
    }

    /**
     * 判断线程任务是否已经cancel，则中断直接
     *
     * @throws InterruptedException
     */
    private void checkCancelled() throws InterruptedException {
        // The exception is caught in doInBackground, which then returns null after reporting
        // progress 2.
        if (isCancelled()) {
            publishProgress(2);
            throw new InterruptedException("Cancelled.");
        }
    }

    @Override
    protected Bundle doInBackground(Void... params) {

        try {
            checkCancelled();
            byte[] data = compressBitmap();
            //数据是否存在
            if (data == null) {
                // Progress codes follow a stage-and-outcome pattern: 1 means no image, 2
                // cancelled, 10/11/12 upload started, succeeded or failed, and 20/21/22
                // identification started, succeeded or failed.
                publishProgress(1);
                return null;
            }

            checkCancelled();

            // Created before any request, because executeRequest depends on this field.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            publishProgress(10);

            String url = uploadImage(data);
            if (TextUtils.isEmpty(url)) {
                publishProgress(12);
                return null;
            }

            publishProgress(11);
            checkCancelled();

            publishProgress(20);

            ScanResult scanResult = identifyCard(url);
            if (scanResult == null) {
                //返回结果错误
                publishProgress(22);
                return null;
            }

            // parse fills result with -2 when the field is missing, so only an explicit 0 counts
            // as a recognised card.
            if (scanResult.result != 0) {
                //服务器识别，没返回结果，未识别成功
                publishProgress(22);
                return null;
            }

            //服务器返回结果
            publishProgress(21);
            // Can still return null if the activity is gone.
            return buildResultBundle(scanResult);

        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        reportProgress(values);
    }

    protected void reportProgress(Integer... values) {
        //需要什么进度报告,针对百分百进度输出
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        deliverResult(bundle);
    }

    protected void deliverResult(Bundle bundle) {

        // A cancelled task delivers nothing and leaves the reference uncleared.
        if (isCancelled()) {
            return;
        }
        CaptureActivity ac = activityRef.get();
        // Results are dropped while the page is paused. A null Bundle covers every failure, so the
        // user sees the same network toast and alignment resumes.
        if (ac != null && ac.isPageResumed()) {

            ac.progressView.setVisibility(View.GONE);

            if (bundle != null) {
                Intent intent = new Intent();
                intent.putExtras(bundle);
                ac.setResult(Activity.RESULT_OK, intent);
                ac.finish();
            } else {
                ScanHostHolder.getHost().showToast(ac, R.string.qy_w_bankcardscan_network_failed);
                ac.restartAlign();
            }
        }

        // Clears the reference after delivery so the task holds no activity from then on.
        activityRef.clear();
    }


    private String executeRequest(Request request) {
        String response = "";
        try {
            // An IOException leaves the response empty, which both callers treat as failure.
            Response res = client.newCall(request).execute();
            response = res.body().string();
        } catch (IOException e) {

        }
        return response;
    }

    /**
     * 扫描的结果对象，利用response 保存信息
     */
    private static class ScanResult {
        int result;
        String message;
        String cardNumber;
        int left;
        int top;
        int width;
        int height;

        static ScanResult parse(String response) {

            if (TextUtils.isEmpty(response)) {
                return null;
            }
            JSONObject obj;
            try {
                obj = new JSONObject(response);
            } catch (JSONException e) {
                return null;
            }

            String code = obj.optString("code", "");
            // The identify service signals success with its own code, which is different from the
            // one the upload checks.
            if (!"10000".equals(code)) {
                return null;
            }

            obj = obj.optJSONObject("data");
            if (obj == null) {
                return null;
            }
            ScanResult result = new ScanResult();
            // The card rectangle comes from optInt, so missing fields become 0.
            result.result = obj.optInt("result", -2);
            result.message = obj.optString("msg", "");
            result.cardNumber = obj.optString("bankcard_no");

            result.left = obj.optInt("left");
            result.top = obj.optInt("top");
            result.width = obj.optInt("width");
            result.height = obj.optInt("height");
            return result;
        }
    }
}
