/*
 * Launches the H5 cashier activity with a page URL and a pay type, subscribes to the event bus for
 * the pay events it posts, and checks that exactly one event of the matching type arrives. This
 * holds whether the screen closes after a result or is simply destroyed.
 */
package com.iqiyi.cloudgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iqiyi.cloudgame.R;
import com.iqiyi.cloudgame.entity.GamePayEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.basecore.eventbus.MessageEventBusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 cashier screen, started by an intent with the page and the pay type.
 */
@RunWith(RobolectricTestRunner.class)
public class CGPayH5ActivityTest {
    /**
     * Filled on the main thread by the subscriber below, and read after the activity is destroyed.
     */
    private final List<GamePayEvent> events = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPay(GamePayEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registered for each test and unregistered after it, so events from one test do not land
        // in another test's list.
        MessageEventBusManager.getInstance().register(this);
    }

    @After
    public void tearDown() {
        MessageEventBusManager.getInstance().unregister(this);
    }

    private ActivityController<CGPayH5Activity> launch(String payType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CGPayH5Activity.class)
                .putExtra("loadUrl", "http://127.0.0.1:1/cashier?order=o1")
                .putExtra("payType", payType);
        return Robolectric.buildActivity(CGPayH5Activity.class, intent).setup();
    }

    @Test
    public void wechatPayResult_postsWechatEventOnceAndCloses() {
        ActivityController<CGPayH5Activity> controller = launch("wechat");
        CGPayH5Activity activity = controller.get();
        // The page is the first child of the pay container, and it must have loaded the exact URL
        // from the intent.
        WebView page = (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.cg_pay_container)).getChildAt(0);
        assertEquals("http://127.0.0.1:1/cashier?order=o1", shadowOf(page).getLastLoadedUrl());

        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        // Destroying the activity after the result checks that leaving does not post a second
        // event; the count stays at 1.
        controller.destroy();

        assertEquals(1, events.size());
        assertEquals(GamePayEvent.TYPE_WEIXIN, events.get(0).getPayType());
    }

    @Test
    public void leavingWithoutResult_stillPostsTheOtherPayEvent() {
        // No onActivityResult is called at all, so the destroy alone must post the Ali event.
        launch("alipay").destroy();

        assertEquals(1, events.size());
        assertEquals(GamePayEvent.TYPE_ALI, events.get(0).getPayType());
    }
}
