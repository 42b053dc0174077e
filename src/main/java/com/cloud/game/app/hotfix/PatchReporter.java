/*
 * Sends a hotfix status report as an asynchronous form POST. The report parameters object is kept
 * from construction. When it is the default type, its network field is refreshed each time it is
 * read. The send method builds a fresh OkHttp client, copies any headers and puts the query
 * parameters into the URL. It packs the report's process result, time, patch id, patch version and
 * optional error message into JSON and posts it as a single URL-encoded msg field; the outcome is
 * only logged.
 */
package com.cloud.game.app.hotfix;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.game.app.AppGlobals;
import com.cloud.game.app.version.UrlBuilder;
import com.iqiyi.hotfix.patchreporter.DefaultReportParams;
import com.iqiyi.hotfix.patchreporter.ReportParams;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchReporter extends com.iqiyi.hotfix.patchreporter.b_2 {
    private ReportParams reportParams;

    public PatchReporter(@NonNull String baseUrl, ReportParams params) {
        super(baseUrl, null);
        this.reportParams = params;
    }

    @Override
    @NonNull
    protected ReportParams a() {
        // The field is refreshed on every call rather than at construction, so the value reflects
        // the moment the parameters are read; other ReportParams types are returned unchanged.
        if (reportParams instanceof DefaultReportParams) {
            ((DefaultReportParams) reportParams).net_work(com.velreren.baselib.privacy.b_2.d(AppGlobals.baseContext) + "");
        }
        return reportParams;
    }

    @Override
    protected void a(String url, Map<String, String> headers, Map<String, String> params, com.iqiyi.hotfix.patchreporter.a_2 report) {
        // A new client is built for each report, with 30 second read and connect timeouts and the
        // socket factory from SslUtils.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(SslUtils.getSslSocketFactory())
                .retryOnConnectionFailure(true)
                .build();

        Headers okHeaders = null;

        // With null headers the request keeps OkHttp's defaults; an empty map also adds no
        // headers.
        if (headers != null) {
            Headers.Builder okHeadersBuilder = new Headers.Builder();

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                okHeadersBuilder.add(entry.getKey(), entry.getValue());
            }

            okHeaders = okHeadersBuilder.build();
        }

        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(UrlBuilder.buildUrl(url, params));

        if (okHeaders != null) {
            requestBuilder.headers(okHeaders);
        }

        JSONObject json = new JSONObject();

        try {
            json.put("processre", report.a());
            json.put("processtm", report.c());
            json.put("patchid", report.d().a());
            json.put("patchver", report.d().b());
            // The errmsg key is left out when the text is null or empty.
            if (!TextUtils.isEmpty(report.b())) {
                json.put("errmsg", report.b());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The one-argument URLEncoder.encode uses the platform default charset, and the JSON
        // becomes the value of one msg form field, e.g. {"a":1} is sent as msg=%7B%22a%22%3A1%7D.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "msg=" + URLEncoder.encode(json.toString()));

        requestBuilder.post(requestBody);

        // enqueue returns at once, so this method finishes before the server answers and the
        // caller never learns the result.
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TinkerLog.printErrStackTrace("HotFix:Reporter", e, "report failed!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    TinkerLog.i("HotFix:Reporter", "report successfully!");
                } else {
                    TinkerLog.w("HotFix:Reporter", "report failed with response code %d!", response.code());
                }
                // Closing releases the connection for both success and failure codes.
                response.close();
            }
        });
    }

}
