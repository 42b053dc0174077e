/*
 * Checks that WebViewDeliver posts a report to the collector. Setup points the collector base at a
 * local mock server, the test sends one empty and one filled report, and the server must see a
 * single POST whose body is msg= followed by a JSON array holding the filled report.
 */
package com.velreren.qyapm.agent.android.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.qyapm.agent.android.util.HttpClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewDeliverTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // This must be set before any report so the request reaches the mock server rather than a
        // real host; tearDown clears it for later tests.
        System.setProperty(HttpClient.COLLECTOR_BASE_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(HttpClient.COLLECTOR_BASE_PROPERTY);
        server.shutdown();
    }

    @Test
    public void networkDiagnosisIsPostedToTheCollector() throws Exception {
        server.enqueue(new MockResponse());
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", "https://h5.example/page?a=1");
        params.put("ping", 35);

        // Empty input is dropped too.
        WebViewDeliver.getInstance().report(new HashMap<String, Object>(), "http://msg.qos.example/qos", "ntwk_diag", "11");
        WebViewDeliver.getInstance().report(params, "http://msg.qos.example/qos", "ntwk_diag", "11");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // Only the path of the given report URL is kept; the host comes from the collector base.
        assertEquals("/qos", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.startsWith("msg=["));
        // substring(4) drops the msg= prefix, leaving the JSON array whose first entry is the
        // report.
        JSONObject json = new JSONArray(body.substring(4)).getJSONObject(0);
        assertEquals("ntwk_diag", json.getString("ct"));
        assertEquals("11", json.getString("t"));
        assertEquals("https://h5.example/page?a=1", URLDecoder.decode(json.getString("url"), "UTF-8"));
        // The int 35 comes back as the string "35".
        assertEquals("35", json.getString("ping"));
        // No second request within 300 ms confirms that the empty map sent nothing.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
