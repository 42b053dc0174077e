/*
 * Drives a frame-by-frame box alignment loop on this handler's thread. The constructor starts a
 * DecodeThread and the camera preview, then asks the CameraManager to hand one preview frame to
 * the decode thread's handler under detector_previewing. Each box_align_result or box_align_failed
 * message requests the next frame, so detection repeats one frame at a time. box_align_success
 * passes the boxes to the activity and stops the preview, and only box_align_restart starts it
 * again. quit() ends the loop and the decode thread.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.camera.CameraManager;
import com.iqiyi.finance.bankcardscan.decode.DecodeThread;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
final class PreviewHandler extends Handler {

    private static final String TAG = "b";


    private final CaptureActivity activity;
    private CameraManager cameraManager;
    private final DecodeThread decodeThread;
    /**
     * Guards restartPreview, which acts only in SUCCESS. Repeated restarts during PREVIEW, and any
     * restart after quit (DONE), are ignored.
     */
    private PreviewState state;

    private enum PreviewState {
        PREVIEW, SUCCESS, DONE
    }

    PreviewHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, cameraManager);
        decodeThread.start();
        // Seeded as SUCCESS so that the restartPreview call below passes its guard and issues the
        // first frame request.
        state = PreviewState.SUCCESS;
        // Start ourselves capturing previews.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        // 重新进行预览
        if (message.what == R.id.box_align_restart) {
            restartPreview();
        }
        if (message.what == R.id.box_align_result) {
            state = PreviewState.PREVIEW;
            BoxAlignUtils.AlignResult boxes = (BoxAlignUtils.AlignResult) message.obj;
            if (boxes != null) {
                activity.onBoxDetected(boxes);
            }
            // 重新进入下一轮检测流程
            sendPreviewRequest();
        } else if (message.what == R.id.box_align_success) {
            state = PreviewState.SUCCESS;
            BoxAlignUtils.AlignResult boxes = (BoxAlignUtils.AlignResult) message.obj;
            if (boxes != null) {
                activity.onBoxDetected(boxes);
            }
            // 成功了，就停止预览
            cameraManager.stopPreview();
        } else if (message.what == R.id.box_align_failed) {
            state = PreviewState.PREVIEW;
            // 重新进入下一轮检测流程
            sendPreviewRequest();
        }
    }

    private void sendPreviewRequest() {
        if (!cameraManager.isBusy()) {
            cameraManager.requestPreviewFrame(decodeThread.getHandler(),
                    R.id.detector_previewing);
        } else {
            // The camera is busy, so box_align_failed is posted to this handler after 80 ms. Its
            // branch calls back here, so the request is retried every 80 ms until the camera is
            // free.
            sendEmptyMessageDelayed(
                    R.id.box_align_failed,
                    80L);
        }
    }

    void quit() {
        // DONE turns any later box_align_restart into a no-op inside restartPreview.
        state = PreviewState.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.detector_quit);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end; any exception from the join is
            // ignored and teardown goes on.
            decodeThread.join(500L);
        } catch (Exception ignore) {
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.box_align_result);
        removeMessages(R.id.box_align_success);
        removeMessages(R.id.box_align_failed);
    }

    private void restartPreview() {
        // 仅在上一轮成功后重新开始预览
        if (state == PreviewState.SUCCESS) {
            state = PreviewState.PREVIEW;
            cameraManager.startPreview();
            sendPreviewRequest();
        }
    }
}
