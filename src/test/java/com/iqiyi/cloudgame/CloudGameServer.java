/*
 * Starts a mock HTTP server for the tests, points the API base system property at it, answers each
 * request by its path with the query stripped, and records every request in arrival order. Tests
 * call start first, then answer for the paths they care about, then inspect traffic with find and
 * waitFor, and call stop in teardown to shut the server and clear the property.
 */
package com.iqiyi.cloudgame;

import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud-game business server of the tests: answers per path, records the requests.
 */
public class CloudGameServer {
    public final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write list, because the server thread appends to it while test threads iterate over
     * it.
     */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    /**
     * Image views of the game screens need Fresco, which the app's start initialises.
     */
    public static void initFresco() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    public void start() throws Exception {
        initFresco();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Strips the query, so "/v1/api/games/bubble?x=1" looks up "/v1/api/games/bubble";
                // a path with no answer gets a bare A00000 body.
                String path = request.getPath().replaceAll("\\?.*", "");
                String body = answers.get(path);
                return new MockResponse().setBody(body != null ? body : "{\"code\":\"A00000\"}");
            }
        });
        server.start();
        // Code that reads this property sends its requests to this server.
        System.setProperty("cloudgame.api.base", server.url("/").toString());
    }

    public void answer(String path, String json) {
        answers.put(path, json);
    }

    public RecordedRequest find(String path) {
        for (RecordedRequest request : requests) {
            // Prefix match on the full path, query included, returning the earliest matching
            // request.
            if (request.getPath().startsWith(path)) {
                return request;
            }
        }
        return null;
    }

    public void stop() throws Exception {
        server.shutdown();
        System.clearProperty("cloudgame.api.base");
    }

    /**
     * Runs the main looper until the condition holds (requests answer on worker threads).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after five seconds without failing, which leaves the caller's assertions to
        // report the timeout; each round idles the main looper, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
