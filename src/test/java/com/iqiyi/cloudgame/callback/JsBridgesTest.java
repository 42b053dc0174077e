/*
 * Checks that three page-script bridges, each called from a separate thread the way a web view's
 * script thread would call it, apply their effects on the main thread. Each test builds a view or
 * callback, hands it to a bridge, runs the bridge call through callFromJsThread, and then asserts
 * on the view's state or on the looper the callback ran on.
 */
package com.iqiyi.cloudgame.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The page scripts call the bridges on the web view's JS thread; their effects land on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgesTest {

    /**
     * Runs the call on a fresh thread and joins it, so the call has returned before the main
     * looper is idled. Idling then runs whatever the bridge posted to the main thread; without it,
     * a posted update would not yet be visible to the assertions.
     */
    private static void callFromJsThread(Runnable call) throws InterruptedException {
        Thread js = new Thread(call);
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onClose_hidesThePage() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final WebView page = new WebView(activity);
        activity.setContentView(page);
        final JScallBack bridge = new JScallBack(page);

        callFromJsThread(bridge::onClose);

        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void processContent_showsThePagesText() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final TextView privacy = new TextView(activity);
        activity.setContentView(privacy);

        callFromJsThread(() -> new PrivacyJSInterface(privacy).processContent("隐私政策：仅用于下载"));

        assertEquals("隐私政策：仅用于下载", privacy.getText().toString());
    }

    @Test
    public void onSubmitFeedback_reachesTheScreenOnTheMainThread() throws Exception {
        final AtomicBoolean onMain = new AtomicBoolean();
        // The callback records whether it ran on the main looper. The flag stays false if the
        // callback never runs, so the assertion also fails when the bridge posts nothing.
        final ReportJsCallback bridge = new ReportJsCallback(() -> onMain.set(Looper.myLooper() == Looper.getMainLooper()));

        callFromJsThread(bridge::onSubmitFeedback);

        assertTrue(onMain.get());
    }
}
