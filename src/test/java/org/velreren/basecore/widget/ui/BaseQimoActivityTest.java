/*
 * Robolectric test of the cast icon on a BaseQimoActivity subclass, wired to a subscriber
 * registered on the global event bus through ModuleManager. The subscriber records the action of
 * every CastIconInfoEvent the screen posts; the test replies with CastIconResultEvent posts and
 * reads the icon back as the latest PopupWindow the application shadow has seen. The subscriber is
 * unregistered in finally so it never stays on the bus for later tests.
 */
package org.velreren.basecore.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.teldetix.video.qimo.eventdata.CastIconInfoEvent;
import org.teldetix.video.qimo.eventdata.CastIconResultEvent;
import org.velreren.basecore.qyactivity.R;
import org.velreren.video.module.v2.ModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast icon over a screen: the screen asks the cast module for the state, shows the icon with
 * the cast video's title when told so, and hides it again.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseQimoActivityTest {

    public static class Screen extends BaseQimoActivity {
    }

    public static class CastModule {
        final List<Integer> asked = new ArrayList<>();

        /**
         * The Subscribe annotation marks this method for the bus; greenrobot EventBus requires
         * such methods to be public.
         */
        @org.greenrobot.eventbus.Subscribe
        public void onInfo(CastIconInfoEvent event) {
            asked.add(event.getAction());
        }
    }

    @Test
    public void castIconFollowsTheCastModule() {
        CastModule module = new CastModule();
        ModuleManager.registerEventSubscriber(module);
        try {
            Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
            ShadowViewRootImpl root = Shadow.extract(screen.getWindow().getDecorView().getViewRootImpl());
            // The screen is given window focus and the main looper is drained, after which an info
            // event with action 101 is expected to have been posted.
            root.callWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(module.asked.contains(101));

            // A result with state 2 and a title shows the icon carrying that title; the looper is
            // drained before the popup is read back.
            ModuleManager.postGlobalEvent(new CastIconResultEvent(2, "正在投屏的游戏"));
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow icon = shadowOf(screen.getApplication()).getLatestPopupWindow();
            assertTrue(icon.isShowing());
            TextView title = icon.getContentView().findViewById(R.id.title);
            assertEquals("正在投屏的游戏", title.getText().toString());
            // Clicking the icon's content view posts another info event, this time with action
            // 102.
            icon.getContentView().performClick();
            assertTrue(module.asked.contains(102));

            // State 0 hides the icon; no looper drain follows, so the dismiss has to happen while
            // the post itself runs.
            ModuleManager.postGlobalEvent(new CastIconResultEvent(0, null));
            assertFalse(icon.isShowing());
        } finally {
            ModuleManager.unregisterEventSubscriber(module);
        }
    }
}
