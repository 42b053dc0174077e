/*
 * Robolectric tests for the bank-card scan page and for the edge-alignment helper it relies on.
 * The first test starts the page with a host and camera permission, checks its title, scan box and
 * host events, and presses back. The second points the pay servers at a local stub, fakes the
 * preview surface and one camera frame, and waits for the upload and identify requests and the
 * resulting failure toast. The last three check that the page closes without a host, and run
 * BoxAlignUtils on synthetic frames. The shared events list and the static ScanHostHolder are what
 * link the host stub to the assertions.
 */
package com.iqiyi.finance.bankcardscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.camera.CameraManager;
import com.iqiyi.finance.bankcardscan.host.ScanHost;
import com.iqiyi.finance.bankcardscan.host.ScanHostHolder;
import com.iqiyi.finance.bankcardscan.matrix.CroppedByteMatrix;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;
import com.iqiyi.payment.stub.PayServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Host callbacks append here in call order, so tests can check both what happened first and
     * whether an event happened at all.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback appends a tagged entry to events. Toasts are recorded with their resolved
     * text, so assertions compare strings rather than resource ids.
     */
    private final ScanHost host = new ScanHost() {
        @Override
        public void openScanPage(Activity activity) {
            events.add("open");
        }

        @Override
        public void showToast(Activity activity, int msgid) {
            events.add("toast:" + activity.getString(msgid));
        }

        @Override
        public String sign(Map<String, String> src, String authCookie) {
            return "";
        }

        @Override
        public String getAppId() {
            return "app";
        }

        @Override
        public void onEvent(String eventType) {
            events.add(eventType);
        }
    };

    /**
     * ScanHostHolder is static, so a host set in one test would otherwise still be present in the
     * next, for example in withoutHostThePageCloses.
     */
    @After
    public void tearDown() {
        ScanHostHolder.setHost(null);
    }

    @Test
    public void scanPageShowsTitleAndBackCancels() {
        ScanHostHolder.setHost(host);
        // The permission is granted before the activity is built, so setup runs with camera access
        // already held.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("extra.real_name", "张三")
                .putExtra("extra.access_token", "token");
        // setup() drives the activity through create, start, resume and visible, so the host
        // events from startup are already recorded.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = controller.get();

        assertEquals("扫描银行卡", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qy_w_bankcardscan_box_view).getVisibility());
        // The first recorded host call must be openScanPage; any host event fired earlier would
        // fail this assertion.
        assertEquals("open", events.get(0));
        assertTrue(events.contains("bankcard_scan"));

        activity.findViewById(R.id.phoneTopBack).performClick();
        assertTrue(activity.isFinishing());
        // Tapping the top back view must both finish the page and leave RESULT_CANCELED as its
        // result.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardOnTheScanFrameIsUploadedAndIdentifiedAndAnUnrecognisedCardIsScannedAgain() throws Exception {
        PayServer server = new PayServer();
        server.start();
        // The pay base URL is read from this system property; the finally block clears it and
        // stops the server so later tests do not reach a dead address.
        System.setProperty(PayServers.BASE_PROPERTY, server.rootUrl());
        try {
            // the app's start registered itself as the scanner's host
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                    .putExtra("extra.real_name", "李雷")
                    .putExtra("extra.access_token", "at1");
            CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
            // the window's preview surface comes up
            SurfaceView preview = activity.findViewById(R.id.qy_w_bankcardscan_preview_view);
            // Robolectric shows no real surface, so the test calls the registered surfaceCreated
            // callbacks itself, as the window would.
            SurfaceHolder holder = Shadows.shadowOf(preview).getFakeSurfaceHolder();
            // The callbacks are iterated over a copy, so a callback that adds or removes callbacks
            // during surfaceCreated cannot break the loop with a ConcurrentModificationException.
            for (SurfaceHolder.Callback callback : new ArrayList<>(Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            // Runs the main-thread work that surfaceCreated posted before the page's views are
            // checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals("扫描银行卡", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
            assertTrue(((TextView) activity.findViewById(R.id.qy_w_bankcardscan_real_name)).getText().toString().contains("李雷"));

            // the camera's next frame: a bright card whose edges lie just inside the scan frame
            Point size = activity.cameraManager.getCameraResolution();
            Rect scan = activity.cameraManager.getFramingRectInPreview(size.x, size.y);
            // The inset is 3% of the shorter scan side, but at least 2 pixels. For example, a
            // 600x400 scan rect gives 400*3/100 = 12, while a 50x40 rect gives 1, which is raised
            // to 2.
            int inset = Math.max(2, Math.min(scan.width(), scan.height()) * 3 / 100);
            // The buffer has the size of a YUV 4:2:0 preview frame: width*height luma bytes plus
            // half as many chroma bytes. For example, 640x480 gives 307200 + 153600 = 460800.
            byte[] frame = new byte[size.x * size.y * 3 / 2];
            // Every byte starts dark, chroma included, so only the card area painted below stands
            // out.
            java.util.Arrays.fill(frame, (byte) 30);
            for (int y = scan.top + inset; y < scan.bottom - inset; y++) {
                // Each row of the scan rect's luma plane is brightened from left+inset up to, but
                // not including, right-inset. Row y starts at y*width, which is why the offsets
                // add y*size.x.
                java.util.Arrays.fill(frame, y * size.x + scan.left + inset, y * size.x + scan.right - inset, (byte) 210);
            }
            // The Camera instance is read from the manager's private field because the shadow call
            // that delivers a frame needs the exact camera the manager opened.
            java.lang.reflect.Field driver = CameraManager.class.getDeclaredField("camera");
            driver.setAccessible(true);
            Camera camera = (Camera) driver.get(activity.cameraManager);
            Shadows.shadowOf(camera).invokePreviewCallback(frame);

            String failed = activity.getString(R.string.qy_w_bankcardscan_network_failed);
            // Polls for up to 250 rounds of 20 ms (about 5 seconds), running the main looper each
            // round, because the upload and identify work runs off the main thread and its toast
            // is posted back to it.
            for (int i = 0; i < 250 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // Stub requests are recorded as strings that begin with the path and a space;
            // findFirst().get() throws if no upload was made, which fails the test.
            String upload = server.requests().stream().filter(r -> r.startsWith("/common_upload ")).findFirst().get();
            assertTrue(upload, upload.contains("access_token=at1"));
            String identify = server.requests().stream().filter(r -> r.startsWith("/bank/image/identify ")).findFirst().get();
            String url = identify.replaceAll(".*url=([^,}]*).*", "$1");
            // The identify URL must point into the stub's /files/ area, and the signature must be
            // exactly 32 lowercase hex characters.
            assertTrue(identify, url.startsWith(server.rootUrl() + "/files/") && identify.matches(".*sign=[0-9a-f]{32}.*"));
            // the uploaded picture is the card's JPEG
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                // 0xFF 0xD8 is the JPEG start-of-image marker, read back from the file the stub
                // stored.
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }

            // the page stays open and previews again for the next try
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
            assertFalse(activity.isFinishing());
            assertTrue(Shadows.shadowOf(camera).isPreviewing());
        } finally {
            System.clearProperty(PayServers.BASE_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void withoutHostThePageCloses() {
        ScanHostHolder.setHost(null);
        // Only create() runs; with no host set, the page must already be finishing at that point.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }

    /** A bright card (left, top, right, bottom) on a dark ground in a 200x126 frame. */
    private static CroppedByteMatrix frame(int left, int top, int right, int bottom) {
        // 200x126 matches the Javadoc; each pixel holds one luminance byte.
        int w = 200;
        int h = 126;
        byte[] data = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // right and bottom are exclusive. frame(4, 4, 196, 122) therefore leaves a 4-pixel
                // dark border on every side (200-196 = 4, 126-122 = 4).
                boolean card = x >= left && x < right && y >= top && y < bottom;
                data[y * w + x] = (byte) (card ? 210 : 30);
            }
        }
        return new CroppedByteMatrix(data, w, h, 0, 0, w, h, false);
    }

    @Test
    public void cardOnAllFourFrameEdgesIsAlignedAndCut() {
        // With all four card edges 4 pixels in from the frame, every side must align, and a cut
        // card bitmap must be produced whose width equals the frame's 200.
        BoxAlignUtils.AlignResult result = BoxAlignUtils.align(frame(4, 4, 196, 122));
        assertTrue(result.isAllAligned());
        assertNotNull(result.cardBitmap);
        assertEquals(200, result.cardBitmap.getWidth());
    }

    @Test
    public void cardOffToOneCornerAlignsOnlyItsSides() {
        // Left and top sit 4 pixels in, but right leaves a 50-pixel gap (200-150) and bottom a
        // 16-pixel gap (126-110). Only indices 0 and 1 are expected to align, and no card bitmap
        // is made unless all four do.
        BoxAlignUtils.AlignResult result = BoxAlignUtils.align(frame(4, 4, 150, 110));
        assertTrue(result.aligned[0]);
        assertTrue(result.aligned[1]);
        assertFalse(result.aligned[2]);
        assertFalse(result.aligned[3]);
        assertNull(result.cardBitmap);
    }
}
