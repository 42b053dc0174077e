/*
 * Checks that reportApmPingback sends the DownloadInfo held as the DelegateManager share bridge to
 * a MockWebServer, whose address is passed in through the QOS_BASE_PROPERTY system property. An
 * unflagged record sends nothing; a record with shouldSend set is posted once to /qos as a form
 * field msg holding a JSON array, and the bridge is cleared afterwards. tearDown resets the
 * property and the bridge, which are process-wide.
 */
package com.iqiyi.webcontainer.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.model.DownloadInfo;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebviewBusinessUtilTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty(WebviewBusinessUtil.QOS_BASE_PROPERTY);
        DelegateManager.getInstance().setShareBridge(null);
        server.shutdown();
    }

    @Test
    public void pageRecordGoesToTheQosEndpointOnceAndOnlyWhenFlagged() throws Exception {
        // One response is queued for the single request expected.
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        System.setProperty(WebviewBusinessUtil.QOS_BASE_PROPERTY, "http://127.0.0.1:" + server.getPort());

        DownloadInfo unflagged = new DownloadInfo();
        DelegateManager.getInstance().setShareBridge(unflagged);
        WebviewBusinessUtil.reportApmPingback();
        // Waiting 300 ms with no request shows the unflagged record was not sent.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        DownloadInfo info = new DownloadInfo();
        info.shouldSend = true;
        info.url = "http://127.0.0.1/page.html";
        info.dnsTime = "12";
        DelegateManager.getInstance().setShareBridge(info);
        WebviewBusinessUtil.reportApmPingback();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/qos", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.startsWith("msg="));
        // The body is msg= followed by the array, so the JSON starts at index 4; url stays url,
        // dnsTime is sent as dnstm, and ct is webv.
        JSONObject sent = new JSONArray(body.substring(4)).getJSONObject(0);
        assertEquals("webv", sent.getString("ct"));
        assertEquals("http://127.0.0.1/page.html", sent.getString("url"));
        assertEquals("12", sent.getString("dnstm"));
        // The bridge can be cleared after the request completes, off the test thread, so it is
        // polled up to 50 times at 20 ms.
        for (int i = 0; i < 50 && DelegateManager.getInstance().getShareBridge() != null; i++) {
            Thread.sleep(20);
        }
        assertNull(DelegateManager.getInstance().getShareBridge());
    }
}
