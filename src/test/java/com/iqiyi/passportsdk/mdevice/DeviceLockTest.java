/*
 * Turns the device lock on through MdeviceApiNew against a local PassportServer, with a signed-in
 * user whose authcookie that server issued in setUp. Each callback appends one string to results.
 * await(count) idles the main looper until that many results exist, so a test can chain calls and
 * read each answer by index. The lock test runs open, then initTrustDevice, then open again,
 * asserting each step in order. The second test checks the code returned when deleting a device.
 */
package com.iqiyi.passportsdk.mdevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Turning the device lock on through the device-management API: the server first asks for the
 * trusted devices (P00920 with the device list), then the lock goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLockTest {
    private PassportServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        PassportPrefs.prefs().edit().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        // The cookie returned by createAccount goes into login_response.authcookie, so API calls
        // made for CurrentUserHolder's user carry the cookie the stub issued for this account.
        String cookie = server.createAccount("13800000001", "tester");
        JSONObject json = new JSONObject().put("status", "LOGIN")
                .put("login_response", new JSONObject().put("uid", "1000").put("authcookie", cookie).put("phone", "13800000001"));
        CurrentUserHolder.setCurrentUser(UserInfo.fromJson(json));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 100 rounds of 20 ms and stops once results holds count entries. It never fails
     * by itself; a timeout surfaces as the following results.get(index) throwing.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each callback adds one entry. "pick:N" records how many devices the offered list holds, so
     * the first assertion can check the list size, not just that a list came back.
     */
    private void open() {
        MdeviceApiNew.openDeviceProtect(new OpenProtectCallback() {
            @Override
            public void onSuccess() {
                results.add("on");
            }

            @Override
            public void onNetworkError() {
                results.add("network");
            }

            @Override
            public void onShowTrustDevices(OnlineDeviceInfoNew info) {
                results.add("pick:" + info.device_list.size());
            }

            @Override
            public void onFailed(String msg) {
                results.add("failed:" + msg);
            }
        });
    }

    @Test
    public void lockAsksForTrustedDevicesFirst() throws Exception {
        open();
        await(1);
        // The first open is expected to stop at the trusted-device choice with two devices listed,
        // not to turn the lock on.
        assertEquals("pick:2", results.get(0));

        // Trusts "pad-1" and records the code field of the JSON reply, or "network" if the call
        // fails.
        MdeviceApiNew.initTrustDevice("pad-1", new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                results.add(json.optString("code"));
            }

            @Override
            public void onFailed(Object error) {
                results.add("network");
            }
        });
        await(2);
        assertEquals("A00000", results.get(1));

        // Same helper as before; once a device is trusted, the test expects this call to reach
        // onSuccess.
        open();
        await(3);
        assertEquals("on", results.get(2));
    }

    @Test
    public void deletingATrustedDeviceNeedsAnSmsCode() throws Exception {
        // Called with an empty second argument; the test expects code P00159 back through
        // onSuccess's JSON rather than a network failure.
        MdeviceApiNew.deleteDevice("pad-1", "", "13800000001", "86", new PassportCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                results.add(json.optString("code"));
            }

            @Override
            public void onFailed(Object error) {
                results.add("network");
            }
        });
        await(1);
        assertEquals("P00159", results.get(0));
    }
}
