/*
 * Owns one Camera. openDriver opens it if needed, binds the preview surface and picks a preview
 * size; startPreview and stopPreview toggle the preview; requestPreviewFrame arms a one-shot
 * callback that posts the next frame to a Handler. That handler also serves as the busy flag: it
 * is set when a frame is requested and cleared when the frame arrives or the preview stops. The
 * screen and camera resolutions recorded in openDriver feed getFramingRect and
 * getFramingRectInPreview, so both return null until openDriver has run. Every public method
 * synchronizes on the instance.
 */
package com.iqiyi.finance.bankcardscan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, runs its preview on the page's surface and hands single preview frames
 * (NV21) to a handler. The framing rect is the card-shaped area, in screen pixels, that the user
 * aims at the card.
 */
public class CameraManager {
    /** Width / height of a bank card (ISO/IEC 7810 ID-1). */
    private static final float CARD_RATIO = 85.60f / 53.98f;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Handler frameHandler;
    private int frameMessage;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * An already open camera is reused, so a second call only rebinds the surface and re-reads the
     * screen and preview sizes; Camera.open returns null when the device has no back camera, which
     * is turned into an IOException.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("no camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        // The screen size is re-read on each open, so a rotation between opens is picked up.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = pickPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            theCamera.setParameters(parameters);
            cameraResolution = new Point(size.width, size.height);
        } else {
            Camera.Size current = parameters.getPreviewSize();
            cameraResolution = current == null ? new Point(screenResolution) : new Point(current.width, current.height);
        }
    }

    /**
     * Example: from 1280x720, 1920x1080 and 2560x1440, the last exceeds 2,073,600 pixels and is
     * skipped, and 1920x1080 wins as the larger remaining size. An empty list also returns null.
     */
    private Camera.Size pickPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        // The largest size up to 1920x1080 keeps frames small enough to check every frame.
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width * size.height <= 1920 * 1080
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Also resets previewing and drops framingRect, so the next open recomputes the rect from
     * fresh screen metrics.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
        }
    }

    /**
     * Overrides the size chosen in openDriver and updates cameraResolution, so frames posted
     * afterwards carry the new width and height; does nothing before open.
     */
    public synchronized void setPreviewSize(int width, int height) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        cameraResolution = new Point(width, height);
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Clearing the one-shot callback and frameHandler cancels any pending request, so isBusy reads
     * false and a new request works after a restart; frameHandler is cleared even when no preview
     * was running.
     */
    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        frameHandler = null;
    }

    /** True while a requested frame has not been delivered yet. */
    public synchronized boolean isBusy() {
        return frameHandler != null;
    }

    /**
     * The next preview frame goes to handler as message what: obj = NV21 bytes, arg1 = width,
     * arg2 = height.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Ignored without a running preview, so isBusy does not turn true for a frame that can
        // never come.
        if (camera == null || !previewing) {
            return;
        }
        frameHandler = handler;
        frameMessage = what;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                // The handler is taken and cleared under the lock, so each request delivers at
                // most one frame, and a stopPreview that runs first suppresses delivery.
                Handler target;
                synchronized (CameraManager.this) {
                    target = frameHandler;
                    frameHandler = null;
                }
                // Width and height come from cameraResolution at delivery time, not from the frame
                // data itself.
                if (target != null && cameraResolution != null) {
                    target.obtainMessage(frameMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            }
        });
    }

    public synchronized void autoFocus() {
        if (camera != null && previewing) {
            try {
                // The focus outcome is not observed; CaptureController calls this repeatedly
                // instead.
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // focus is best effort
            }
        }
    }

    /**
     * Works whether or not the preview is running; ignored before open.
     */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public synchronized Point getScreenResolution() {
        return screenResolution;
    }

    public synchronized Point getCameraResolution() {
        return cameraResolution;
    }

    /** Card-shaped area centred on the screen, 85% of the short side wide. */
    public synchronized Rect getFramingRect() {
        // Computed once and cached until closeDriver. Example on a 1080x1920 screen: width
        // 1080*85/100 = 918, height 918/1.5858 ≈ 578, left (1080-918)/2 = 81, top (1920-578)/2 =
        // 671, giving Rect(81, 671, 999, 1249).
        if (framingRect == null && screenResolution != null) {
            int screenShort = Math.min(screenResolution.x, screenResolution.y);
            int width = screenShort * 85 / 100;
            int height = (int) (width / CARD_RATIO);
            int left = (screenResolution.x - width) / 2;
            int top = (screenResolution.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a preview frame. A landscape frame under a portrait
     * screen is the screen turned by 90 degrees, so the axes swap.
     */
    public synchronized Rect getFramingRectInPreview(int frameWidth, int frameHeight) {
        Rect rect = getFramingRect();
        if (rect == null) {
            return null;
        }
        // Swaps when frame and screen orientations differ. Continuing the example with a 1920x1080
        // frame: left = 671*1920/1920 = 671, top = (1080-999)*1080/1080 = 81, right = 1249, bottom
        // = 999. Screen y becomes frame x, and screen x is mirrored into frame y.
        boolean swap = (frameWidth > frameHeight) != (screenResolution.x > screenResolution.y);
        if (swap) {
            return new Rect(rect.top * frameWidth / screenResolution.y,
                    (screenResolution.x - rect.right) * frameHeight / screenResolution.x,
                    rect.bottom * frameWidth / screenResolution.y,
                    (screenResolution.x - rect.left) * frameHeight / screenResolution.x);
        }
        // Same orientation: each axis is scaled on its own by the ratio of frame size to screen
        // size.
        return new Rect(rect.left * frameWidth / screenResolution.x,
                rect.top * frameHeight / screenResolution.y,
                rect.right * frameWidth / screenResolution.x,
                rect.bottom * frameHeight / screenResolution.y);
    }
}
