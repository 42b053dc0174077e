/*
 * Checks that the global_gray_skin switch, stored as JSON in the "switchcenter" key-value storage,
 * turns an activity's window gray, and that per-page entries can exclude pages through "disable"
 * or a "black_list" of activity class names. The config is written before the activity is built.
 * loadGraySkin is then called, and the main looper is drained before the decor view is checked.
 */
package org.velreren.video.qyskin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.iqiyi.storage.KvStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Whole-page gray ("mourning") mode from the global_gray_skin switch.
 */
@RunWith(RobolectricTestRunner.class)
public class GraySkinUtilsTest {

    @Test
    public void switchedOnPageTurnsGrayExceptBlackListedOnesAndDisabledPages() {
        KvStorageManager.init(RuntimeEnvironment.getApplication());
        // There are three entries. "global" has no exclusions, "player" carries disable "1", and
        // "home" lists android.app.Activity, the very class built below. That is why only the
        // main-activity source answers true further down.
        KvStorageManager.getStorage("switchcenter").put("switchs.m_qiyi_android_tech.global_gray_skin",
                "[{\"page\":\"global\",\"saturation\":0},"
                        + "{\"page\":\"player\",\"saturation\":0,\"disable\":\"1\"},"
                        + "{\"page\":\"home\",\"saturation\":0,\"black_list\":[\"android.app.Activity\"]}]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GraySkinUtils.loadGraySkin(activity);
        // Runs whatever loadGraySkin queued on the main looper, so the layer type is read only
        // after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Gray mode is observed as the decor view's layer type being LAYER_TYPE_HARDWARE.
        assertEquals(View.LAYER_TYPE_HARDWARE, activity.getWindow().getDecorView().getLayerType());

        assertTrue(GraySkinUtils.isGraySkin(activity, GraySkinUtils.LOAD_GRAY_SKIN_FROM_MAIN_ACTIVITY));
        assertFalse(GraySkinUtils.isGraySkin(activity, GraySkinUtils.LOAD_GRAY_SKIN_FROM_PLAYER));
        // Home is false even though its saturation is 0, because the built activity's class is on
        // home's black_list.
        assertFalse(GraySkinUtils.isGraySkin(activity, GraySkinUtils.LOAD_GRAY_SKIN_FROM_HOME));
    }
}
