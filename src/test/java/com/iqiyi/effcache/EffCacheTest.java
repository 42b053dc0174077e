package com.iqiyi.effcache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffCacheTest {

    /** Answers each GET with the next queued body; "!" answers a failure. */
    static class QueueSource implements RemoteSource {
        final List<String> answers = new ArrayList<>();
        int calls;

        @Override
        public <T> void getWithUrl(int requestType, String urlWithParams, final RemoteSourceCallback<T> callback) {
            calls++;
            final String answer = answers.remove(0);
            // Answers a little later, as a server would, so the cache read comes first.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if ("!".equals(answer)) {
                        callback.onFailure(503, "down");
                    } else {
                        callback.onResponse(callback.getResponseClass().cast(answer), answer);
                    }
                }
            }).start();
        }

        @Override
        public <T> void getWithParams(int requestType, String url, Map<String, String> params, RemoteSourceCallback<T> callback) {
        }

        @Override
        public <T> void postWithUrl(int requestType, String urlWithParams, RemoteSourceCallback<T> callback) {
        }

        @Override
        public <T> void postWithParams(int requestType, String url, Map<String, String> params, RemoteSourceCallback<T> callback) {
        }
    }

    static class Recorder extends ResponseCallback<String> {
        final List<String> events = new ArrayList<>();

        Recorder() {
            super(String.class);
        }

        @Override
        public void onCacheResponse(String response, int memStatus, int diskStatus) {
            events.add("cache:" + response);
        }

        @Override
        public void onRemoteResponse(String response, CallbackResult result) {
            events.add("remote:" + response + (result.isSameAsCache() ? ":same" : ""));
        }

        @Override
        public void onRemoteFailure(int code, String msg) {
            events.add("fail:" + code);
        }
    }

    private static void await(List<String> events, int count) {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), count, events.size());
    }

    @Test
    public void cacheThenRemoteModesAndFailure() {
        Application app = RuntimeEnvironment.getApplication();
        QueueSource source = new QueueSource();
        // Built the way the app's start builds it.
        EffCache.builder(app).setPersistent(false).setCacheMode(120600).setRemoteSource(source).build();
        EffCache cache = EffCache.getInstance();
        // The app's start may have built the shared instance earlier in this JVM: use this source.
        cache.setRemoteSource(source);

        // Mode 3: cache first (empty), then the remote answer, which is written to the cache.
        source.answers.add("v1");
        Recorder first = new Recorder();
        cache.requestData(3, "http://127.0.0.1/list", null, "list", first);
        await(first.events, 2);
        assertEquals("cache:null", first.events.get(0));
        assertEquals("remote:v1", first.events.get(1));

        // The same answer again is reported as equal to the cache (read from disk: memory is off).
        source.answers.add("v1");
        Recorder second = new Recorder();
        cache.requestData(3, "http://127.0.0.1/list", null, "list", second);
        await(second.events, 2);
        assertEquals("cache:v1", second.events.get(0));
        assertEquals("remote:v1:same", second.events.get(1));

        // Mode 5 reads the cache only: the remote source is not asked.
        int calls = source.calls;
        Recorder cacheOnly = new Recorder();
        cache.requestData(5, "http://127.0.0.1/list", null, "list", cacheOnly);
        await(cacheOnly.events, 1);
        assertEquals("cache:v1", cacheOnly.events.get(0));
        assertEquals(calls, source.calls);

        // Mode 1 skips the cache and reports a remote failure.
        source.answers.add("!");
        Recorder failing = new Recorder();
        cache.requestData(1, "http://127.0.0.1/other", null, "other", failing);
        await(failing.events, 1);
        assertEquals("fail:503", failing.events.get(0));
    }
}
