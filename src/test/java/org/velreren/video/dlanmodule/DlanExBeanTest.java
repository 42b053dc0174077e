/*
 * Robolectric test that registers a recording ICommunication as the DLAN module and drives a
 * BaseQimoActivity subclass through setup, a volume-down key and pause. After each step the last
 * DlanExBean the screen sent is read and its action and bundle flags are checked. The module's
 * getDataFromModule returns TRUE only for action 524 on module 0x4800000 and null for anything
 * else.
 */
package org.velreren.video.dlanmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.velreren.basecore.widget.ui.BaseQimoActivity;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/** A screen tells the cast module on the module bus that it shows or hides, and hands it the volume keys while casting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlanExBeanTest {

    public static class Screen extends BaseQimoActivity {
    }

    static class CastModule implements ICommunication<DlanExBean> {
        /**
         * Keeps every bean in the order sent, so each step reads the last entry.
         */
        final List<DlanExBean> sent = new ArrayList<>();

        @Override
        public void sendDataToModule(DlanExBean bean) {
            sent.add(bean);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <V> V getDataFromModule(DlanExBean bean) {
            // Casting is in progress.
            return bean.getAction() == 524 && bean.getModule() == 0x4800000 ? (V) Boolean.TRUE : null;
        }
    }

    @Test
    public void screenVisibilityAndVolumeKeysReachTheCastModule() {
        CastModule cast = new CastModule();
        ModuleManager.getInstance().registerModule(ModuleManager.DLAN, cast);
        try {
            // setup() takes the screen to resumed, so the last bean sent is the visibility one
            // with isVisiable true.
            ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
            DlanExBean shown = cast.sent.get(cast.sent.size() - 1);
            assertEquals(543, shown.getAction());
            assertTrue(shown.getBundle().getBoolean("isVisiable"));

            // The key goes straight to onKeyDown; with the module answering TRUE, the screen sends
            // action 526 with isup false.
            controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            DlanExBean volume = cast.sent.get(cast.sent.size() - 1);
            assertEquals(526, volume.getAction());
            // The default of true makes this check fail when the key is missing, not only when its
            // value is true.
            assertFalse(volume.getBundle().getBoolean("isup", true));

            // pause() sends the visibility bean again, now with isVisiable false; the default of
            // true again guards against a missing key.
            controller.pause();
            DlanExBean hidden = cast.sent.get(cast.sent.size() - 1);
            assertEquals(543, hidden.getAction());
            assertFalse(hidden.getBundle().getBoolean("isVisiable", true));
        } finally {
            // Later tests in this JVM find no cast module, as in the app.
            ModuleManager.getInstance().registerModule(ModuleManager.DLAN, new ICommunication<DlanExBean>() {
                @Override
                public void sendDataToModule(DlanExBean bean) {
                }
            });
        }
    }
}
