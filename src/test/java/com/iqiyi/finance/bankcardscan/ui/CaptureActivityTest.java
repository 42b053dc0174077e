package com.iqiyi.finance.bankcardscan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.host.ScanHost;
import com.iqiyi.finance.bankcardscan.host.ScanHostHolder;
import com.iqiyi.finance.bankcardscan.matrix.CroppedByteMatrix;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private final List<String> events = new ArrayList<>();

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

    @After
    public void tearDown() {
        ScanHostHolder.setHost(null);
    }

    @Test
    public void scanPageShowsTitleAndBackCancels() {
        ScanHostHolder.setHost(host);
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("extra.real_name", "张三")
                .putExtra("extra.access_token", "token");
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = controller.get();

        assertEquals("扫描银行卡", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qy_w_bankcardscan_box_view).getVisibility());
        assertEquals("open", events.get(0));
        assertTrue(events.contains("bankcard_scan"));

        activity.findViewById(R.id.phoneTopBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutHostThePageCloses() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }

    /** A bright card (left, top, right, bottom) on a dark ground in a 200x126 frame. */
    private static CroppedByteMatrix frame(int left, int top, int right, int bottom) {
        int w = 200;
        int h = 126;
        byte[] data = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean card = x >= left && x < right && y >= top && y < bottom;
                data[y * w + x] = (byte) (card ? 210 : 30);
            }
        }
        return new CroppedByteMatrix(data, w, h, 0, 0, w, h, false);
    }

    @Test
    public void cardOnAllFourFrameEdgesIsAlignedAndCut() {
        BoxAlignUtils.AlignResult result = BoxAlignUtils.align(frame(4, 4, 196, 122));
        assertTrue(result.isAllAligned());
        assertNotNull(result.cardBitmap);
        assertEquals(200, result.cardBitmap.getWidth());
    }

    @Test
    public void cardOffToOneCornerAlignsOnlyItsSides() {
        BoxAlignUtils.AlignResult result = BoxAlignUtils.align(frame(4, 4, 150, 110));
        assertTrue(result.aligned[0]);
        assertTrue(result.aligned[1]);
        assertFalse(result.aligned[2]);
        assertFalse(result.aligned[3]);
        assertNull(result.cardBitmap);
    }
}
