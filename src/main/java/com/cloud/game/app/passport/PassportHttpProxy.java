/*
 * Carries out the passport SDK's HTTP requests on the Request network library. a() passes the SDK
 * request to sendRequest2. That method copies the request's method, URL, retry count, timeout,
 * multipart body, headers and query parameters onto a Request.Builder and sends it. Responses are
 * turned into JSON, checked for a code field and handed to the request's own parser, and results
 * or failures go back through the request's callback object. A log buffer that starts with the
 * request text, together with error pingbacks, goes to the passport module as PassportExBean
 * messages.
 */
package com.cloud.game.app.passport;

import android.os.Bundle;
import android.util.Log;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.psdk.base.switchlogin.k;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.postfile.MultipartBody;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportHttpProxy implements com.iqiyi.passportsdk.c.a.c_2 {
    @Override
    public <T> void a(com.iqiyi.passportsdk.c.a.a_2 request) {
        sendRequest2(request, null);
    }

    private <T> void sendRequest2(final com.iqiyi.passportsdk.c.a.a_2 request, String name) {
        // Shared by parse and the error path. Each append sends the whole buffer, so later
        // messages repeat the earlier text.
        final StringBuilder log = new StringBuilder(request.toString());
        final IResponseConvert<T> convert = new IResponseConvert<T>() {

            @Override
            public T convert(byte[] bytes, String url) throws Exception {
                JSONObject jsonObject = ConvertTool.convertToJSONObject(bytes, url);
                return parse(jsonObject);
            }

            public T parse(JSONObject jsonObject) {
                // For URLs containing msg.example, parsing stops here and returns null.
                // onErrorResponse skips those URLs too, so such requests report neither success
                // nor failure.
                if (request.d().contains("msg.example")){
                    return null;
                }
                appendResponseLog(log, jsonObject);
                // A null JSON object keeps code empty, skips both checks below and is passed as
                // null to h().b.
                String code = "";
                if (jsonObject != null) {
                    code = jsonObject.optString("code");
                }
                // Worked cases: {"code":"X"} sends a code pingback and is then parsed by h().b. {}
                // has no code and returns null, which isSuccessData treats as failure.
                boolean noCode = "".equals(code);
                if (!noCode) {
                    sendCodeErrorPingback(request.d(), jsonObject);
                }
                if (jsonObject != null && noCode) {
                    Log.d("GphoneHttpProxy", "code:A00101");
                    return null;
                }
                return (T) request.h().b(jsonObject);
            }

            @Override
            public boolean isSuccessData(T t) {
                return t != null;
            }
        };

        Request.Builder<T> builder = new Request.Builder<T>()
                .method(request.e() == 1 ? Request.Method.POST : Request.Method.GET)
                .url(request.d())
                .parser(convert);

        if (request.o()) {
            // Runs only when o() is true, and tells the builder not to add its automatic
            // parameters.
            builder.disableAutoAddParams();
        }

        //设置最大重试次数
        if (request.k() > 0) {
            // A retry count of zero or below leaves the builder's default.
            builder.maxRetry(request.k());
        }
        //设置超时时间
        if (request.l() > 0) {
            // The same l() value is used for all three timeout arguments; zero or below keeps the
            // default.
            builder.timeOut(request.l(), request.l(), request.l());
        }

        //往BODY中添加参数
        if (request.p() != null) {
            Map<String, Object> bodyMap = request.p();
            MultipartBody.Builder mBuilder = new MultipartBody.Builder();
            Iterator<Map.Entry<String, Object>> iterator = bodyMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // Null values are skipped. A File becomes a file part named after the file, and
                // any other value is sent as its toString text.
                if (entry.getValue() == null) {
                    continue;
                }
                if (entry.getValue() instanceof File) {
                    File mFile = (File) entry.getValue();
                    mBuilder.addFileInfo(entry.getKey(), mFile.getName(), mFile);
                } else {
                    mBuilder.addParams(entry.getKey(), entry.getValue().toString());
                }

            }
            builder.setBody(mBuilder.build());
        }

        if (request.g() != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) request.g()).entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        //requst parmas
        if (request.f() != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) request.f()).entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        k.e(name);
        Log.d("GphoneHttpProxy", "url is %1$s"+request.d());

        builder.build(request.j()).sendRequest(new MultiHeadersHttpCallback<T>() {
            @Override
            public void onResponse(T data,Map<String, List<String>> headers) {
                // Null parsed data becomes a failure: onErrorResponse is called with a null
                // exception, so the callback's onFailed receives null.
                if (convert.isSuccessData(data)) {
                    if (request.i() != null) {
                        // A callback of type e_2 receives the response headers as well as the
                        // data; any other callback gets only onSuccess.
                        if (request.i() instanceof com.iqiyi.passportsdk.c.a.e_2) {
                            ((com.iqiyi.passportsdk.c.a.e_2) request.i()).a(data, headers);
                        } else {
                            request.i().onSuccess(data);
                        }
                    }

                } else {
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (!request.d().contains("msg.example")) {
                    // Failures are reported in this order: network pingback, then the SDK
                    // callback, then the error log.
                    sendNetworkErrorPingback(request.d(), e);
                    if (request.i() != null) {
                        request.i().onFailed(e);
                    }
                    if (e != null && (e.toString().contains("SSL") || e.toString().contains("ssl"))) {
                        Log.e("GphoneHttpProxy", "");
                    }
                    appendErrorLog(log, e);
                }
            }

        });
    }

    private void appendErrorLog(StringBuilder sb, HttpException e) {
        // A null exception is logged as the text onErrorResponse.
        sb.append(String.format("%nr_err= %s", e != null ? e.toString() : "onErrorResponse"));
        sendLogToModule(sb.toString());
    }

    private void appendResponseLog(StringBuilder sb, JSONObject response) {
        sb.append(String.format("", response != null ? response.toString() : "err"));
        sendLogToModule(sb.toString());
    }

    private void sendLogToModule(String log) {
        // The log text goes under the key log in a PassportExBean obtained with 315, which is then
        // handed to the passport module.
        PassportExBean passportExBean = PassportExBean.obtain(315);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("log", log);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }

    private void sendNetworkErrorPingback(String url, HttpException e) {
        Log.d("abnormalPingback", "onErrorResponse");
        String httpCode = "";
        String v = "";
        // With a null exception, both the HTTP status and the message stay empty. The status is
        // read only when a network response exists.
        if (e != null) {
            if (e.getNetworkResponse() != null) {
                httpCode = "" + e.getNetworkResponse().statusCode;
            }
            v = e.toString();
        }
        sendPingback(url, "", httpCode, "", v);
    }

    private void sendCodeErrorPingback(String url, JSONObject jsonObject) {
        // Called only when code is non-empty, which means jsonObject is not null.
        Log.d("abnormalPingback", "code is not A00000");
        sendPingback(url,
                "", "",
                jsonObject.optString("code"),
                jsonObject.optString("msg"));
    }

    private void sendPingback(String uri, String t, String httpCode, String code, String v) {
        // Pingbacks use a PassportExBean obtained with 316, with the URL under the key uri.
        PassportExBean passportExBean = PassportExBean.obtain(316);
        passportExBean.bundle = new Bundle();
        passportExBean.bundle.putString("uri", uri);
        passportExBean.bundle.putString("", t);
        passportExBean.bundle.putString("", httpCode);
        passportExBean.bundle.putString("", code);
        passportExBean.bundle.putString("", v);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);
    }
}
