/*
 * Worker thread with its own Looper. It takes preview frames as detector_previewing messages,
 * crops each to the framing rect mapped into frame coordinates, runs BoxAlignUtils.align on the
 * crop and posts the result to the CaptureActivity's handler. A detector_quit message stops the
 * loop. getHandler blocks until run has created the handler, so the thread must be started before
 * getHandler is called, or the caller waits forever.
 */
package com.iqiyi.finance.bankcardscan.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.camera.CameraManager;
import com.iqiyi.finance.bankcardscan.config.ScanConfig;
import com.iqiyi.finance.bankcardscan.matrix.CroppedByteMatrix;
import com.iqiyi.finance.bankcardscan.ui.CaptureActivity;
import com.iqiyi.finance.log.Logger;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Checks preview frames for a card in the framing rect, off the main thread. Each frame's result
 * goes back to the page's handler: box_align_success when all four edges line up, else
 * box_align_result.
 */
public class DecodeThread extends Thread {
    private static final String TAG = "DecodeThread";

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    /**
     * Released once the handler exists, so getHandler never hands out a handler that is still
     * unset.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
    }

    public Handler getHandler() {
        try {
            // If interrupted while waiting, the interrupt flag is restored and the returned
            // handler may be null.
            handlerReady.await();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare, so it binds to this thread's looper and decode runs off
        // the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.detector_previewing) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.detector_quit) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };
        handlerReady.countDown();
        Looper.loop();
    }

    private void decode(byte[] frame, int width, int height) {
        Handler page = activity.getCaptureHandler();
        // The frame is dropped silently when the page has no handler.
        if (page == null) {
            return;
        }
        Rect rect = cameraManager.getFramingRectInPreview(width, height);
        BoxAlignUtils.AlignResult result = null;
        if (frame != null && rect != null) {
            CroppedByteMatrix matrix = new CroppedByteMatrix(frame, width, height, rect.left, rect.top,
                    rect.width(), rect.height(), false);
            if (ScanConfig.isDumpFrame()) {
                Logger.debug(TAG, matrix);
            }
            result = BoxAlignUtils.align(matrix);
            if (ScanConfig.isDumpResult()) {
                Logger.debug(TAG, "aligned ", result.aligned[0], result.aligned[1], result.aligned[2], result.aligned[3]);
            }
        }
        // The result is null when the frame or rect is missing, and it is then still sent as
        // box_align_result with a null obj, so the page hears about every frame.
        int what = result != null && result.isAllAligned() ? R.id.box_align_success : R.id.box_align_result;
        Message.obtain(page, what, result).sendToTarget();
    }
}
