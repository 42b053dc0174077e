/*
 * Asks a CameraManager for auto focus on the main looper every two seconds, from start until stop.
 * The runnable reschedules itself only while a manager is set, so stop removes the pending post
 * and nulls the manager, which ends the cycle even if a run is already under way.
 */
package com.iqiyi.finance.bankcardscan.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the camera focused while the scan page shows: asks for an auto focus every two seconds.
 */
public class CaptureController {
    private static final long FOCUS_INTERVAL_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraManager cameraManager;

    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (cameraManager != null) {
                cameraManager.autoFocus();
                handler.postDelayed(this, FOCUS_INTERVAL_MS);
            }
        }
    };

    public CaptureController(Activity activity) {
    }

    public void start(CameraManager manager) {
        cameraManager = manager;
        // Removing any pending post first keeps repeated start calls from stacking two focus
        // loops.
        handler.removeCallbacks(focusRunnable);
        handler.postDelayed(focusRunnable, FOCUS_INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(focusRunnable);
        cameraManager = null;
    }
}
