/*
 * Tests OnlineDeviceInfoParser on a fixed reply and GrowthTaskFetcher against a MockWebServer. The
 * parser tests cover skipping non-object list entries, the default maxNum, the P00920 code in the
 * default and mode-1 parsers, and a reply with no data. The fetch test points the community base
 * URL at the mock server, checks the POST's path, query and body, then idles the main looper until
 * the callback reports.
 */
package com.iqiyi.passportsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.iqiyi.passportsdk.callback.DataCallback;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParser;
import com.iqiyi.passportsdk.task.GrowthTaskFetcher;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The account SDK's device-list parsing and the growth-task request, on server replies.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkDataTest {

    /**
     * The device list holds three entries, the middle one a bare string, so a parser that keeps
     * only objects yields two devices.
     */
    private static JSONObject deviceReply(String code) throws Exception {
        return new JSONObject("{\"code\":\"" + code + "\",\"msg\":\"m\",\"data\":{\"device_list\":["
                + "{\"deviceId\":\"d1\",\"deviceName\":\"Phone\",\"isMaster\":1,\"isCurrent\":1},"
                + "\"not an object\","
                + "{\"deviceId\":\"d2\",\"deviceName\":\"Pad\",\"isOnline\":1}]}}");
    }

    @Test
    public void onlineDeviceListKeepsObjectsAndDefaultsMaxNum() throws Exception {
        // The reply has no maxNum, so the parsed value 5 is the parser's default.
        OnlineDeviceInfoNew info = new OnlineDeviceInfoParser().parse(deviceReply("A00000"));
        assertEquals(2, info.device_list.size());
        assertEquals("d1", info.device_list.get(0).deviceId);
        assertEquals(1, info.device_list.get(0).isMaster);
        assertEquals(1, info.device_list.get(1).isOnline);
        assertEquals(5, info.maxNum);
    }

    @Test
    public void codeP00920IsAListOnlyInMode1() throws Exception {
        // With the default parser, P00920 keeps its code but leaves device_list null; parser mode
        // 1 reads the list for the same reply.
        OnlineDeviceInfoNew plain = new OnlineDeviceInfoParser().parse(deviceReply("P00920"));
        assertEquals("P00920", plain.code);
        assertNull(plain.device_list);
        OnlineDeviceInfoNew mode1 = new OnlineDeviceInfoParser(1).parse(deviceReply("P00920"));
        assertEquals(2, mode1.device_list.size());
        // A reply with no data object parses to null.
        assertNull(new OnlineDeviceInfoParser().parse(new JSONObject("{\"code\":\"A00000\"}")));
    }

    @Test
    public void growthTasksPostSignedRequestToCommunityServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response is queued, so only the first request gets this scripted answer.
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\",\"message\":\"ok\",\"data\":{\"code\":\"A00000\"}}"));
        server.start();
        try {
            // url("/") ends with a slash, so the fetcher's path is appended directly after it.
            PassportPrefs.prefs().edit().putString(ResourceUrls.KEY_COMMUNITY_BASE_URL, server.url("/").toString()).commit();
            final List<String> results = new ArrayList<>();
            new GrowthTaskFetcher().fetchGrowthTasks(new DataCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    results.add("success");
                }

                @Override
                public void onFailed(String code, String reason) {
                    results.add(code + "/" + reason);
                }

                @Override
                public void onNetworkError(Throwable err) {
                    results.add("network");
                }
            });
            // Waits up to 5 seconds for the request. A timeout returns null, which then fails the
            // test with a NullPointerException on getMethod.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertTrue(request.getPath().startsWith("/openApi/task/execute?"));
            assertTrue(request.getPath().contains("task_code=growth_task_list"));
            assertTrue(request.getPath().contains("sign="));
            // The request body must list both channel codes in one comma-separated string.
            assertTrue(request.getBody().readUtf8().contains("\"channelCodes\":\"Portrait,Nickname\""));
            // Polls up to 50 times, 50 ms apart (about 2.5 seconds), idling the main looper so the
            // callback posted there can run.
            for (int i = 0; i < 50 && results.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The code checks compare against the code's own (blanked) success literal.
            assertEquals("A00000/ok", results.get(0));
        } finally {
            // Shutting down in finally frees the server's port even when an assertion fails.
            server.shutdown();
        }
    }
}
