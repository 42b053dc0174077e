/*
 * Scanning screen that runs the camera preview and turns a detected card into a recognition
 * request. onCreate exits at once if no host is registered; otherwise it reads the dump flags,
 * real name and access token from the intent. onResume checks the camera permission and then calls
 * initCamera, which starts the preview directly or waits for surfaceCreated. startPreview opens
 * the driver, creates the PreviewHandler and sizes the surface. onBoxDetected passes a card bitmap
 * to startRecognize, whose RecognizeTask reads getAccessToken, isPageResumed, progressView and
 * restartAlign. onPause tears all of this down.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.camera.CameraManager;
import com.iqiyi.finance.bankcardscan.camera.CaptureController;
import com.iqiyi.finance.bankcardscan.config.ScanConfig;
import com.iqiyi.finance.bankcardscan.host.ScanHostHolder;
import com.iqiyi.finance.bankcardscan.ui.widget.BoxDetectorView;
import com.iqiyi.finance.bankcardscan.ui.widget.FixedSizeLayout;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

import java.io.IOException;

/**
 * 扫卡页面：打开相机预览，检测到卡片区域后启动识别，并返回识别结果
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";

    private FixedSizeLayout surfaceContainer;

    protected CameraManager cameraManager;

    private RecognizeTask recognizeTask;

    /**
     * Null while paused, and reset to null by initCamera so that startPreview builds a fresh
     * handler for each resume.
     */
    private PreviewHandler captureHandler;
    /**
     * True while the preview surface exists, so initCamera can start the preview without waiting
     * for surfaceCreated.
     */
    private boolean surfaceReady;

    private String accessToken;
    protected String realName;

    protected View progressView;
    protected TextView realNameView;
    protected TextView hintView;
    protected BoxDetectorView boxDetectorView;

    private CaptureController controller;
    private boolean permissionPending = false;
    /**
     * Set at the end of onResume and cleared in onPause; RecognizeTask delivers a result only
     * while this is true.
     */
    private boolean resumed;

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Every later step calls the host, so the page cannot work without one.
        if (ScanHostHolder.getHost() == null) {
            finish();//未注册host,直接退出
            return;
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = window.getDecorView();

        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        decorView.setSystemUiVisibility(flags);

        ScanHostHolder.getHost().openScanPage(this);
        setContentView(R.layout.p_w_bankcardscan_capture_activity);
        initViews();
        //初始化界面元素
        progressView = findViewById(R.id.qy_w_bankcardscan_progress_view);
        boxDetectorView = findViewById(R.id.qy_w_bankcardscan_box_view);
        realNameView = findViewById(R.id.qy_w_bankcardscan_real_name);
        hintView = findViewById(R.id.qy_w_bankcardscan_hint);
        surfaceContainer = findViewById(R.id.qy_w_bankcardscan_surface_container);

        // The hint positions depend on the framing rectangle, which is known only after the box
        // view has been laid out.
        boxDetectorView.addOnLayoutChangeListener(createLayoutChangeListener());

        Intent intent = getIntent();
        //是否dump帧数据，部分计算数据
        ScanConfig.setDumpFrame(intent.getBooleanExtra("extra.flag.dump_frame", false));
        ScanConfig.setDumpResult(intent.getBooleanExtra("extra.flag.dump_result", false));

        realName = intent.getStringExtra("extra.real_name");
        accessToken = intent.getStringExtra("extra.access_token");

        // Starts false so that, on the first resume, startPreview waits for surfaceCreated.
        surfaceReady = false;
        controller = new CaptureController(this);

        ScanHostHolder.getHost().onEvent("bankcard_scan");
    }

    /**
     * 初始化标题栏
     */
    private void initViews() {
        // Any exception, such as a null view from a layout without these ids, is swallowed, so the
        // title bar stays optional.
        try {
            TextView tt = findViewById(R.id.phoneTitle);
            tt.setText(R.string.qy_w_bankcardscan_capture_title);
            View bb = findViewById(R.id.phoneTopBack);
            bb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {}
    }

    /**
     * 创建识别框的监听，以微调受用户提示信息的位置
     *
     * @return layout listener
     */
    protected View.OnLayoutChangeListener createLayoutChangeListener() {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Skips the all-zero bounds from before the first real layout, and skips the case
                // where no camera is open yet.
                if (cameraManager != null && (left != 0 || top != 0 || right != 0 || bottom != 0)) {
                    Point point = cameraManager.getCameraResolution();
                    Rect rect = cameraManager.getFramingRect();
                    if (rect == null || point == null) {
                        return;
                    }

                    int margin = getResources().getDimensionPixelSize(R.dimen.p_dimen_15);
                    //实名认证提示
                    if (!TextUtils.isEmpty(realName)) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) realNameView
                                .getLayoutParams();

                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.qy_w_bankcardscan_surface_container);
                        // Places the name hint just above the framing rectangle. For example,
                        // bottom 1000, rect.top 300 and margin 45 give a bottomMargin of 745 from
                        // the container's bottom.
                        params.bottomMargin = bottom - rect.top + margin;

                        realNameView.setLayoutParams(params);
                        realNameView.setText(getString(R.string.qy_w_bankcardscan_owner_hint_fmt, realName));
                        realNameView.setVisibility(View.VISIBLE);
                    }

                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) hintView.getLayoutParams();

                    // Places the general hint one margin below the framing rectangle's bottom
                    // edge, measured from the container's top.
                    params.topMargin = top + rect.bottom + margin;
                    params.addRule(RelativeLayout.ALIGN_TOP,
                            R.id.qy_w_bankcardscan_surface_container);
                    hintView.setLayoutParams(params);
                    hintView.setVisibility(View.VISIBLE);

                    // The margins are changed from inside a layout callback, so the relayout is
                    // posted to run after the current pass.
                    view.post(layoutRunnable);
                }
            }
        };
    }

    protected final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            hintView.requestLayout();
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 10000 matches the request code used in onResume. A grant only clears the pending flag;
        // starting the camera is left to onResume.
        if (requestCode == 10000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionPending = false;
            } else {
                onPermissionDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user has already refused once, the rationale check is true and the page is
        // closed. Otherwise the system dialog is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                onPermissionDenied();
            } else {
                permissionPending = true;
                // Marks the surface as ready, so that the next initCamera call starts the preview
                // directly instead of waiting for surfaceCreated.
                surfaceReady = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10000);
            }
        } else {
            initCamera();
        }
        // This flag is set even on the paths that call finish.
        resumed = true;
    }

    private void initCamera() {
        cameraManager = new CameraManager(getApplication());
        boxDetectorView.setCameraManager(cameraManager);
        boxDetectorView.setVisibility(View.VISIBLE);
        // Drops any old handler so that startPreview creates a new one bound to this
        // CameraManager.
        captureHandler = null;
        controller.start(cameraManager);

        SurfaceView surfaceView = findViewById(R.id.qy_w_bankcardscan_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The callback is added in both branches so that surfaceDestroyed is still seen later.
        if (surfaceReady) {
            // The activity was paused but not stopped, so the surface still exists.  Therefore
            // surfaceCreated() won't be called, so init the camera here.
            surfaceHolder.addCallback(this);
            startPreview(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated().
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The handler is quit before the camera driver is closed, so no preview message arrives
        // after the camera is gone.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        controller.stop();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // The callback stays while the surface is ready so surfaceDestroyed is seen, so it is only
        // removed while the surface is not ready.
        if (!surfaceReady) {
            SurfaceView surfaceView = findViewById(R.id.qy_w_bankcardscan_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
        // A cancelled task returns early in deliverResult, so it can no longer finish the page or
        // show a toast.
        if (recognizeTask != null) {
            recognizeTask.cancel(true);
        }
        resumed = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every exit path, including the early exit from onCreate, so the dump flags set
        // in onCreate do not outlive the page.
        ScanConfig.reset();
    }

    @Override
    public void onBackPressed() {
        // Tells the caller that no card was returned.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The volume keys are consumed to switch the torch: down turns it off and up turns
                // it on. Returning true stops the system volume from changing.
                cameraManager.setTorch(false);
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;

            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If initCamera has already started the preview on an existing surface, the flag is set
        // and nothing is started twice.
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next initCamera will wait for surfaceCreated again.
        surfaceReady = false;
    }

    /**
     * Initializes the camera and starts the preview.
     *
     * @param holder The surface holder to open the camera on. Must not be null.
     */
    private void startPreview(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Guards against opening the driver twice when both initCamera and surfaceCreated reach
        // this method.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            // Open the camera, and connect to the SurfaceHolder.
            cameraManager.openDriver(holder);

            if (captureHandler == null) {
                captureHandler = new PreviewHandler(this, cameraManager);
            }

            adjustSurfaceSize(holder);
        } catch (IOException | RuntimeException ioe) {
            // Any failure while opening the camera is handled like a refused permission: the user
            // sees a toast and the page closes.
            onPermissionDenied();
        }
    }

    private void onPermissionDenied() {
        ScanHostHolder.getHost().showToast(this, R.string.qy_w_bankcardscan_permission_denied);
        finish();
    }

    private void adjustSurfaceSize(SurfaceHolder holder) {
        //判断相机和屏幕的尺寸，调整预览画面的显示尺寸
        Point point = cameraManager.getScreenResolution();
        Point cameraPoint = cameraManager.getCameraResolution();
        if (point == null || cameraPoint == null) {
            return;
        }

        int previewWidth = cameraPoint.x;
        int previewHeight = cameraPoint.y;

        int valueMax, valueMin;
        // Picks the screen's long and short sides to match the camera's orientation, so the ratio
        // below compares the same axes.
        if (previewWidth > previewHeight) {
            valueMax = Math.max(point.x, point.y);
            valueMin = Math.min(point.x, point.y);
        } else {
            valueMax = Math.min(point.x, point.y);
            valueMin = Math.max(point.x, point.y);
        }
        // Keeps the camera width and scales the height to the screen's aspect ratio. For example,
        // a 1280x720 camera on a 1080x1920 screen gives 1280*1080/1920 = 720; on a 1080x2340
        // screen it gives 590.
        previewHeight = previewWidth * valueMin / valueMax;

        //使得预览图片裁剪缩放
        cameraManager.setPreviewSize(previewWidth, previewHeight);
        surfaceContainer.setFixedSize(previewWidth, previewHeight);
        holder.setFixedSize(previewWidth, previewHeight);
    }

    /**
     * 开始识别的流程，提供相关的bitmap
     */
    public void startRecognize(Bitmap bitmap) {
        //取消原有任务
        if (recognizeTask != null && !recognizeTask.isCancelled()) {
            // Only one recognition runs at a time; a newer bitmap replaces the one still in
            // flight.
            recognizeTask.cancel(true);
            recognizeTask = null;
        }

        // Stays visible until deliverResult hides it.
        progressView.setVisibility(View.VISIBLE);
        recognizeTask = new RecognizeTask(this, bitmap);
        recognizeTask.execute();
    }

    public void onBoxDetected(BoxAlignUtils.AlignResult boxObject) {

        boxDetectorView.setBoxes(boxObject);

        // The boxes are always drawn, but recognition starts only when a usable card bitmap was
        // cut out.
        if (boxObject.cardBitmap != null && !boxObject.cardBitmap.isRecycled()) {
            startRecognize(boxObject.cardBitmap);
        }
    }

    public boolean isPageResumed() {
        return resumed;
    }

    protected void restartAlign() {
        if (captureHandler != null) {
            // Asks the preview handler to resume box alignment after 100 ms. While paused the
            // handler is null, so nothing is sent.
            captureHandler.sendEmptyMessageDelayed(R.id.box_align_restart, 100);
        }
    }

    /**
     * Read by RecognizeTask when it builds the upload URL.
     */
    String getAccessToken() {
        return accessToken;
    }
}
