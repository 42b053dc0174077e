/*
 * Fetches hotfix patch metadata with a blocking GET and reduces it to the single entry with the
 * highest version. The request method logs the URL and every parameter, builds a new OkHttp client
 * and puts the parameters into the query string. It parses the body only on HTTP 200; any other
 * status, or an I/O error, is rethrown wrapped in the requester's nested exception type. Parsing
 * reads the whole body as a JSON object and hands it to the static selector, which can also be
 * called directly with an already parsed object.
 */
package com.cloud.game.app.hotfix;

import androidx.annotation.NonNull;

import com.cloud.game.app.version.UrlBuilder;
import com.iqiyi.hotfix.patchrequester.PatchParams;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchRequester extends com.iqiyi.hotfix.patchrequester.b_2 {
    private PatchParams patchParams;

    public PatchRequester(@NonNull String baseUrl, @NonNull final PatchParams params) {
        super(baseUrl, null);
        patchParams = params;
    }

    @Override
    @NonNull
    protected PatchParams a() {
        return patchParams;
    }

    @Override
    protected com.iqiyi.hotfix.patchrequester.a_2 a(String url, Map<String, String> headers, Map<String, String> params) throws com.iqiyi.hotfix.patchrequester.b_2.a_2 {
        TinkerLog.i("HotFix:Requester", "url = " + url);
        // params must be non-null, since it is iterated before anything else checks it.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            TinkerLog.i("HotFix:Requester", "param " + entry.getKey() + " = " + entry.getValue());
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(SslUtils.getSslSocketFactory())
                .build();

        Headers okHeaders = null;

        if (headers != null) {
            Headers.Builder okHeadersBuilder = new Headers.Builder();

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                okHeadersBuilder.add(entry.getKey(), entry.getValue());
            }

            okHeaders = okHeadersBuilder.build();
        }

        Request.Builder requestBuilder = new Request.Builder();

        TinkerLog.i("HotFix:Requester", "url = " + UrlBuilder.buildUrl(url, params));

        requestBuilder.url(UrlBuilder.buildUrl(url, params)).method("GET", null);

        if (okHeaders != null) {
            requestBuilder.headers(okHeaders);
        }

        Request request = requestBuilder.build();
        TinkerLog.i("HotFix:Requester", "request = " + request.toString());
        Call call = client.newCall(request);

        try {
            // execute blocks the calling thread until a response arrives or the 30 second timeouts
            // expire, so on Android this cannot run on the main thread.
            Response response = call.execute();
            TinkerLog.i("HotFix:Requester", "response = " + response.toString());
            // Only exactly 200 is parsed. A parse failure there still returns null rather than
            // throwing, so callers must handle a null result.
            if (response.code() == 200) {
                return parseResponseBody(response.body());
            } else {
                response.close();
                throw new com.iqiyi.hotfix.patchrequester.b_2.a_2(new Exception("Failed to fetch patch info!"));
            }
        } catch (IOException e) {
            throw new com.iqiyi.hotfix.patchrequester.b_2.a_2(e);
        }
    }

    private com.iqiyi.hotfix.patchrequester.a_2 parseResponseBody(ResponseBody body) {

        // Returns null for a missing body, text that is not a JSON object, or a read failure;
        // body.string() consumes the whole body.
        if (body != null) {
            try {
                JSONObject patchInfo = new JSONObject(body.string());
                return parsePatchInfo(patchInfo);
            } catch (JSONException e) {
                TinkerLog.i("HotFix:Requester", "Patch parsed failed: " + e);
            } catch (IOException e) {
                TinkerLog.i("HotFix:Requester", "Body convert failed: " + e);
            }
        }

        return null;
    }

    // Picks the patch with the highest version from the "patches" array.
    public static com.iqiyi.hotfix.patchrequester.a_2 parsePatchInfo(JSONObject patchInfo) {
        if (patchInfo != null) {
            try {
                // getJSONArray throws if the key is missing or is not an array; the outer catch
                // takes that and the method returns null.
                JSONArray patchesJSONArray = patchInfo.getJSONArray("patches");
                if (patchesJSONArray != null) {
                    com.iqiyi.hotfix.patchrequester.a_2 reqInfo = null;
                    TinkerLog.d("HotFix:Requester", "patches:" + patchesJSONArray.toString());

                    // Starting at -1 means any version that truncates to 0 or more can be chosen;
                    // an empty array leaves reqInfo null.
                    int maxPatchVersion = -1;
                    for (int i = 0; i < patchesJSONArray.length(); i++) {
                        JSONObject curJSONObj = patchesJSONArray.getJSONObject(i);
                        // version is read outside the inner try, so one entry without it ends the
                        // whole loop and returns null, even if an earlier entry was already
                        // chosen.
                        String patchVersion = curJSONObj.getString("version");
                        try {
                            // The version is parsed as a double and truncated toward zero. For
                            // versions "2", "5.7" and "5", the second wins with 5, and the third
                            // is not greater, so it does not replace it.
                            int pv =(int) Double.parseDouble(patchVersion);
                            if (pv > maxPatchVersion) {
                                maxPatchVersion = pv;
                                // sig, download and id are read only for a new maximum. If one is
                                // missing, the inner catch logs it and the earlier pick stays,
                                // although maxPatchVersion has already moved up.
                                String sig = curJSONObj.getString("sig");
                                String downloadUrl = curJSONObj.getString("download");
                                String id = curJSONObj.getString("id");
                                // The stored version is the truncated integer as text, so "5.7" is
                                // passed on as "5".
                                reqInfo = new com.iqiyi.hotfix.patchrequester.a_2(id, String.valueOf(maxPatchVersion), sig, downloadUrl);
                            }
                        } catch (Exception e) {
                            TinkerLog.e("HotFix:Requester", "patch version invalid");
                        }
                    }
                    TinkerLog.d("HotFix:Requester", "Valid patch version: " + maxPatchVersion);
                    return reqInfo;

                } else {
                    TinkerLog.d("HotFix:Requester", "Invalid patchInfo Json");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
