/*
 * Runs the login SMS code request end to end against a local MockWebServer, whose base URL is
 * written into the passport prefs before each test so that NetworkHelper posts there. The send
 * helper queues one canned JSON reply and fires sendCode. It then checks the recorded request's
 * path and phone field, and pumps the main looper until a callback records its outcome as a short
 * string. Each test compares that string with the outcome it expects, and the captcha case also
 * reads the verify info that ConfigManager kept from the reply.
 */
package com.iqiyi.psdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.passportsdk.callback.LoginVerifyCallback;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The login SMS code request against the sign-in server: sent, captcha first, over the limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeRequestTest {
    private MockWebServer server;
    /**
     * Outcomes written by the callback, one tag per call. The list is cleared before each send, so
     * only the latest request's result is read.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        PassportPrefs.prefs().edit().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the first recorded outcome. If no callback fires within the 50 rounds of 20 ms
     * (about one second), results.get(0) throws IndexOutOfBoundsException.
     */
    private String send(String reply) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        results.clear();
        NetworkHelper.getInstance().sendCode("", "13800000000", "86", new LoginVerifyCallback() {
            @Override
            public void onSuccess() {
                results.add("sent");
            }

            @Override
            public void onOverLimit(String code, String reason) {
                results.add("limit:" + code);
            }

            @Override
            public void onNetworkError(Object obj) {
                results.add("network");
            }

            @Override
            public void onFailed(String code, String reason) {
                results.add("failed:" + code + ":" + reason);
            }
        });
        // takeRequest waits up to five seconds and returns null on timeout, so a request that was
        // never sent shows up as a NullPointerException on the next line.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        assertEquals("/apis/phone/send_sms.action", request.getPath());
        assertTrue(body.contains("cellphoneNumber=13800000000"));
        // The callbacks run on the main looper, which Robolectric runs only when idled. Each round
        // therefore sleeps so the network thread can finish, then runs the tasks posted so far.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void codeSent() throws Exception {
        assertEquals("sent", send("{\"code\":\"A00000\"}"));
    }

    @Test
    public void captchaFirstKeepsTheVerifyToken() throws Exception {
        // The failure's code and msg are expected in onFailed, and the data part (level 3, token
        // tk1) is expected to be stored in ConfigManager's verify info.
        assertEquals("failed:P00223:slide", send("{\"code\":\"P00223\",\"msg\":\"slide\",\"data\":{\"level\":3,\"token\":\"tk1\"}}"));
        assertEquals("tk1", ConfigManager.getInstance().getVerifyInfo().getToken());
        assertEquals(3, ConfigManager.getInstance().getVerifyInfo().getLevel());
    }

    @Test
    public void overTheDailyLimit() throws Exception {
        // A reply with code P00174 is expected to reach onOverLimit rather than onFailed.
        assertEquals("limit:P00174", send("{\"code\":\"P00174\",\"msg\":\"too many\"}"));
    }
}
