/*
 * Looks at the default display's supported modes and asks whether any of them refreshes at least
 * as fast as a given frame rate. Without the player's application context or a display, the answer
 * is false.
 */
package org.teldetix.video.mode.capability;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import org.teldetix.video.mode.PlayerGlobals;

/** Whether the screen can show video above 60 frames per second. */
public class HighFrameRateSupport {

    public static boolean isSupported() {
        // 61 fps is the smallest whole rate above 60, so a 60 Hz screen does not count.
        return isFrameRateSupported(61);
    }

    public static boolean isFrameRateSupported(int fps) {
        if (PlayerGlobals.appContext == null) {
            return false;
        }
        DisplayManager dm = (DisplayManager) PlayerGlobals.appContext.getSystemService(Context.DISPLAY_SERVICE);
        Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return false;
        }
        for (Display.Mode mode : display.getSupportedModes()) {
            // Allows half a frame of slack. A 59.94 Hz mode passes for 60, but a 60.0 Hz mode
            // fails for 61 because 60.0 is below 60.5.
            if (mode.getRefreshRate() >= fps - 0.5f) {
                return true;
            }
        }
        return false;
    }
}
