package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velreren.video.wxapi.WXEntryActivity;
import com.velreren.xlog.QyXlog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The page WeChat opens with its answers: a sign-in answer goes to the passport as the
 * GET_WX_CODE broadcast (code and error code), and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class WeChatEntryTest {

    @After
    public void stopLog() {
        // CloudApplication started the log; later tests in this JVM expect it stopped.
        QyXlog.deinit();
    }

    @Test
    public void aSignInAnswerReachesThePassportAndThePageCloses() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        received.add(intent);
                    }
                }, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-1";
        answer.errCode = -2;
        page.onResp(answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("wx-code-1", received.get(0).getStringExtra("code"));
        assertEquals("-2", received.get(0).getStringExtra("wx_error_code"));
        assertTrue(page.isFinishing());
    }
}
