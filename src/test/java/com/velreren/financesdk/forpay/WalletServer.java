package com.velreren.financesdk.forpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velreren.financesdk.forpay.constants.ApiConstants;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The wallet servers of a test on this machine: each path answers the JSON set for it. */
class WalletServer {
    final MockWebServer server = new MockWebServer();
    final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private String pay;
    private String security;
    private String phone;

    void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getPath().contains(answer.getKey())) {
                        return new MockResponse().setBody(answer.getValue());
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        pay = ApiConstants.PAY_BASE_URL;
        security = ApiConstants.SECURITY_BASE_URL;
        phone = ApiConstants.PHONE_BASE_URL;
        String base = server.url("/").toString();
        ApiConstants.PAY_BASE_URL = base;
        ApiConstants.SECURITY_BASE_URL = base;
        ApiConstants.PHONE_BASE_URL = base;
    }

    void answer(String path, String json) {
        answers.put(path, json);
    }

    /** The form body sent to the path ("" when nothing went there). */
    String body(String path) {
        for (RecordedRequest request : requests) {
            if (request.getPath().contains(path)) {
                return request.getBody().clone().readUtf8();
            }
        }
        return "";
    }

    void shutdown() throws IOException {
        ApiConstants.PAY_BASE_URL = pay;
        ApiConstants.SECURITY_BASE_URL = security;
        ApiConstants.PHONE_BASE_URL = phone;
        server.shutdown();
    }

    /** Runs the main thread until the condition holds (5 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
