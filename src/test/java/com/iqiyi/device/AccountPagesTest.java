package com.iqiyi.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private PassportServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PassportServer();
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, server.baseUrl()).commit();
        CurrentUserHolder.logout();
        String cookie = server.createAccount("13800000031", "tester");
        CurrentUserHolder.loginByToken(cookie, new LoginCallback() {
            public void onSuccess() { events.add("in"); }
            public void onFailed(String c, String m) { events.add("f"); }
            public void onNetworkError() { events.add("n"); }
        });
        for (int i = 0; i < 100 && events.isEmpty(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
    }

    @After
    public void tearDown() { server.stop(); }

    static void dump(View v, StringBuilder sb) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getVisibility() == View.VISIBLE) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void smoke() throws Exception {
        System.out.println(System.currentTimeMillis() + " SMOKE start");
        int[] actions = {-2, 9, 2, 9, 50, 9};
        for (int a : actions) {
            try {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class).putExtra("actionid", a).putExtra("key_bundle", new Bundle());
                PhoneAccountActivity act = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
                for (int i = 0; i < 30; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
                StringBuilder sb = new StringBuilder();
                if (act.getCurrentUIPage() != null && act.getCurrentUIPage().getView() != null) dump(act.getCurrentUIPage().getView(), sb);
                System.out.println(System.currentTimeMillis() + " threads=" + Thread.activeCount() + " SMOKE " + a + " -> " + act.getCurrentUIPage() + " finishing=" + act.isFinishing() + " " + sb);
            } catch (Throwable t) {
                System.out.println("SMOKE " + a + " CRASH " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
