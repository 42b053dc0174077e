/*
 * Two separate setups for the game activity. setupWindow adds the full-screen and keep-screen-on
 * flags and lets content extend into the short-edge display cutout. setupSystemUi sets the decor
 * view's immersive-sticky flags so the status and navigation bars stay hidden.
 */
package com.iqiyi.cloudgame.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup of the game screen: full screen, screen kept on, system bars hidden.
 */
public class WindowUtils {

    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void setupSystemUi(Activity activity) {
        // With IMMERSIVE_STICKY a swipe from an edge shows the bars only briefly, and these flags
        // stay set, so the bars hide again without another call.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
