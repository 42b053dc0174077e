/*
 * Sends player HTTP requests through RequestDispatcher to a MockWebServer. Before each test, setUp
 * sets OkHttpRequestHandler's base URL property to that server's address and runs the player init
 * calls. The request URLs name another host, yet the server records only their path and query.
 * Answers come back through ResponseCallback, and the await helper drains the main looper between
 * short sleeps until a result arrives. The tests cover a header request, an HTTP error, the
 * blocking execute call, a custom ResponseParser that decides success, and cancel.
 */
package org.teldetix.video.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teldetix.video.http.facade.OkHttpRequestHandler;
import org.teldetix.video.http.facade.RequestDispatcher;
import org.teldetix.video.http.request.Request;
import org.teldetix.video.http.request.ResponseCallback;
import org.teldetix.video.http.request.header.HeaderRequest;
import org.teldetix.video.mode.PlayerGlobals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestDispatcherTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own server, which tearDown
     * shuts down.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Clearing this property in tearDown keeps the address from reaching tests in other
        // classes run in the same JVM.
        System.setProperty(OkHttpRequestHandler.BASE_URL_PROPERTY, server.url("/").toString());
        // The player init calls of the app's start.
        Application app = RuntimeEnvironment.getApplication();
        org.teldetix.video.a.a.PlayerNetworkInit.init();
        org.teldetix.video.d.PlayerInitializer.getInstance().setup(false, app);
        org.teldetix.video.d.PlayerInitializer.getInstance().init(app, null, new org.teldetix.video.c.PlayerInitConfig.Builder().timeout(25).loadKernel(true).build());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(OkHttpRequestHandler.BASE_URL_PROPERTY);
        server.shutdown();
    }

    private static void await(List<Object> results) {
        // Polls for at most 5000 ms; on timeout it returns without failing, and the following
        // results.get(0) fails instead.
        long end = System.currentTimeMillis() + 5000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            // Idling runs callbacks queued on the main looper; the 10 ms sleep gives the network
            // thread time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into an assertion failure, so the test stops instead of
                // polling on.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void playerRequestsGoThroughTheRegisteredHandler() throws Exception {
        // The init in setUp is expected to store the Robolectric application here; every dispatch
        // below passes it.
        assertEquals(RuntimeEnvironment.getApplication(), PlayerGlobals.appContext);
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"h265\":1}}"));
        HeaderRequest<JSONObject> request = new HeaderRequest<>();
        // The host codec.example is not contacted: the recorded path below shows the request
        // reached the mock server.
        request.setRequestUrl("http://codec.example/video/3.0/v_ctrl_codec?qyid=1");
        // JSONObject is chosen as the generic type, so onSuccess receives the body already parsed,
        // as read at the end of this block.
        request.setGenericType(JSONObject.class);
        request.addHeader("t", "x");
        final List<Object> results = new ArrayList<>();
        RequestDispatcher.sendAsync(PlayerGlobals.appContext, request, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(int id, JSONObject response) {
                results.add(response);
            }

            @Override
            public void onFail(int id, Object error) {
                results.add("fail " + id);
            }
        });
        await(results);
        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/video/3.0/v_ctrl_codec?qyid=1", recorded.getPath());
        assertEquals("x", recorded.getHeader("t"));
        // The data object of the queued body reaches onSuccess intact: h265 reads 1.
        assertEquals(1, ((JSONObject) results.get(0)).getJSONObject("data").getInt("h265"));

        // A server error reaches onFail with its code; execute gives null for it.
        server.enqueue(new MockResponse().setResponseCode(500));
        // The list is reused, so it is cleared to make get(0) read this request's result.
        results.clear();
        Request<String> failing = new Request<>();
        failing.setRequestUrl("http://codec.example/fusion/3.0/player_info");
        RequestDispatcher.send(PlayerGlobals.appContext, failing, new ResponseCallback<String>() {
            @Override
            public void onSuccess(int id, String response) {
                results.add(response);
            }

            @Override
            public void onFail(int id, Object error) {
                results.add("fail " + id);
            }
        });
        await(results);
        // The id handed to onFail is the HTTP status, here 500.
        assertEquals("fail 500", results.get(0));
        server.enqueue(new MockResponse().setResponseCode(404));
        // execute waits for the answer and returns null for a 404 instead of throwing.
        assertNull(RequestDispatcher.execute(PlayerGlobals.appContext, failing));
    }

    /**
     * Turns the body bytes into a JSONObject and counts an answer as successful only when its code
     * field equals A00000, so a well-formed HTTP 200 response can still be sent to onFail.
     */
    static class CodeParser extends org.teldetix.video.http.response.ResponseParser<JSONObject> {
        @Override
        public JSONObject convert(byte[] response, String encoding) {
            try {
                return new JSONObject(new String(response, encoding));
            } catch (Exception e) {
                // Bytes that are not JSON, or an unknown encoding name, give null instead of an
                // exception.
                return null;
            }
        }

        @Override
        public JSONObject parse(JSONObject rootJson) {
            return rootJson;
        }

        @Override
        public JSONObject parse(String response) {
            return null;
        }

        @Override
        public boolean isSuccessData(JSONObject value) {
            return "A00000".equals(value.optString("code"));
        }
    }

    @Test
    public void aParserDecidesSuccessAndACancelledRequestGetsNoAnswer() throws Exception {
        // A00001 fails isSuccessData, so onFail receives the parsed object itself as its error
        // argument, as checked below.
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00001\"}"));
        final List<Object> results = new ArrayList<>();
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(int id, JSONObject response) {
                results.add("ok");
            }

            @Override
            public void onFail(int id, Object error) {
                results.add(error);
            }
        };
        Request<JSONObject> request = new Request<>();
        request.setRequestUrl("http://codec.example/video/3.0/v_ctrl_codec");
        RequestDispatcher.sendAsyncWithParser(PlayerGlobals.appContext, request, callback, new CodeParser());
        await(results);
        assertEquals("A00001", ((JSONObject) results.get(0)).getString("code"));

        // The 300 ms body delay keeps the response pending, so cancel on the next lines runs
        // before it can complete.
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\"}").setBodyDelay(300, TimeUnit.MILLISECONDS));
        results.clear();
        Request<JSONObject> cancelled = new Request<>();
        cancelled.setRequestUrl("http://codec.example/video/3.0/v_ctrl_codec");
        RequestDispatcher.sendAsyncWithParser(PlayerGlobals.appContext, cancelled, callback, new CodeParser());
        RequestDispatcher.cancel(cancelled);
        // Waits twice the body delay and then drains the looper, so any late callback would have
        // arrived before the size check.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
    }
}
