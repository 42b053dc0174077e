/*
 * Covers the share panel from the host app's side under Robolectric. ShareModule.startShare or the
 * game page's ShareUtils.share opens a grid dialog, and taps on a cell go through the grid's item
 * click. The tests check the click listener, the toasts, a repeated share after the panel closes,
 * and a WeChat result passed back through ShareResultTransfer. WeChat counts as installed only
 * where a PackageInfo for its package is registered, and app-supplied toasters and image loaders
 * set through ShareManager are put back to the defaults in finally.
 */
package com.velreren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.share.bean.ShareParams;

import com.velreren.share.config.ShareManager;
import com.velreren.share.config.ShareToaster;
import com.velreren.share.wrapper.toast.DefaultShareToast;
import com.velreren.share.wrapper.toast.ShareToastHolder;
import com.velreren.share.wrapper.auth.DefaultShareImageLoader;
import com.velreren.share.model.ShareResultTransfer;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import org.velreren.wrapper.IOnShareImageLoaderListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareModuleTest {

    @Before
    public void setUp() {
        ShareStatistics.resetShare(null);
        // Clears the static statistics and any panel an earlier test left open.
        ShareModuleImpl.releasePanel();
    }

    /**
     * Pre-order walk: a TextView's text is added before its children's, so with one label per grid
     * cell a text's index equals the cell's position.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void startShareShowsPanelAndWeChatWithoutAppSaysNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the platform the panel reports when a cell is picked.
        final List<String> clicked = new ArrayList<>();
        ShareModule.startShare(activity, new ShareParams.Builder()
                .title("Game").description("Play it").url("http://127.0.0.1/game")
                .orderPlatfroms("wechat", "wechat_pyq", "copylink")
                .shareType("webpage")
                .shareItemClickListener(new ShareParams.IOnShareItemClickListener() {
                    @Override
                    public void onShareItemClick(String platform) {
                        clicked.add(platform);
                    }
                })
                .build());
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is the panel; a non-null, showing dialog proves that three platforms
        // gave a panel rather than a direct share.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        GridView grid = panel.findViewById(R.id.gv_share);
        List<String> texts = new ArrayList<>();
        collectTexts(grid, texts);
        assertTrue(texts.toString(), texts.contains("微信"));

        // This index is used as the child position, which holds because each cell contributes one
        // text.
        int wechat = texts.indexOf("微信");
        // performItemClick runs the grid's item listener as a tap on that cell would.
        grid.performItemClick(grid.getChildAt(wechat), wechat, grid.getItemIdAtPosition(wechat));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("wechat", clicked.get(0));
        // No WeChat package is installed here, so choosing it ends in the not-installed toast.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGamePagesShareButtonOpensThePanelAgainAfterAWeChatShare() throws Exception {
        // the app's start sets up the image loader that the share's thumbnail goes through
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionName = "8.0.0";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ShareManager.getInstance().init(new ShareConfig.Builder().wechatAppId("wx_test").build());
        // Two rounds prove that the panel opens again after a WeChat share has closed the first
        // one.
        for (int tap = 1; tap <= 2; tap++) {
            // What the game page's share button calls.
            com.cloud.game.app.d.ShareUtils.share(activity, "Game", "Play it", "", "http://127.0.0.1/game", null);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog panel = ShadowDialog.getLatestDialog();
            // The message names the round, so a failure shows which tap lost its panel.
            assertTrue("panel of share tap " + tap, panel.isShowing());
            GridView grid = panel.findViewById(R.id.gv_share);
            List<String> texts = new ArrayList<>();
            collectTexts(grid, texts);
            int channel = texts.indexOf("微信");
            grid.performItemClick(grid.getChildAt(channel), channel, grid.getItemIdAtPosition(channel));
            shadowOf(Looper.getMainLooper()).idle();
            // Choosing WeChat while it is installed closes the panel.
            assertFalse(panel.isShowing());
            // The next tap comes after the half second in which a repeated tap is ignored.
            Thread.sleep(600);
        }
    }

    @Test
    public void appConfigGivenToShareManagerShowsTheToasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> toasts = new ArrayList<>();
        ShareManager.getInstance().init(new ShareConfig.Builder()
                .toast(new ShareToaster() {
                    @Override
                    public void showToast(android.content.Context context, int stringId) {
                        toasts.add(stringId);
                    }

                    @Override
                    public void showToast(android.content.Context context, String msg) {
                    }
                })
                .wechatAppId("wx_test").build());
        try {
            // One platform only: shared at once, no panel.
            ShareModule.startShare(activity, new ShareParams.Builder().title("Game").url("http://127.0.0.1/game")
                    .orderPlatfroms("wechat").shareType("webpage").build());
            shadowOf(Looper.getMainLooper()).idle();
            // WeChat is not installed in this test, so the first toast is the no-WeChat string
            // resource.
            assertEquals(Integer.valueOf(R.string.share_msg_no_weixin_app), toasts.get(0));
        } finally {
            // Puts back the default toaster so later tests see real toasts.
            ShareToastHolder.setToast(new DefaultShareToast());
        }
    }

    @Test
    public void weChatInstalledSendsThroughTheOpenSdkAndTheReplyReachesTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionName = "8.0.0";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ShareManager.getInstance().init(new ShareConfig.Builder()
                .wechatAppId("wx_test")
                .imageLoader(new com.velreren.share.config.ShareImageLoader() {
                    @Override
                    public void loadImage(android.content.Context context, String url, boolean doAsync,
                            IOnShareImageLoaderListener callback) {
                        // Answers at once with a 120×120 bitmap, so image loading succeeds without
                        // a network.
                        callback.onLoadSuccess(url, Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
                    }
                }).build());
        final List<String> results = new ArrayList<>();
        try {
            // A single platform again, so WeChat is tried directly without a panel.
            ShareModule.startShare(activity, new ShareParams.Builder().title("Game").description("Play it")
                    .url("http://127.0.0.1/game").imgUrl("http://127.0.0.1/cover.png")
                    .orderPlatfroms("wechat").shareType("webpage")
                    .shareResultListener(new ShareParams.IOnShareResultListener() {
                        @Override
                        public void onShareResult(String status, String platform) {
                            results.add(status + "/" + platform);
                        }
                    }).build());
            shadowOf(Looper.getMainLooper()).idle();
            // Handed to WeChat through the OpenSDK: no failure toast, no result until WeChat answers.
            assertEquals(0, ShadowToast.shownToastCount());
            // Nothing reaches the listener before WeChat answers, so results stays empty.
            assertTrue(results.isEmpty());
            // WeChat's answer, as the app's WeChat callback page passes it on.
            ShareResultTransfer.getInstance().setResultStatus("cancel");
            assertEquals("[cancel/wechat]", results.toString());
        } finally {
            // Restores the default image delegate so the fixed-bitmap loader does not carry into
            // other tests.
            com.velreren.share.wrapper.auth.ShareImageLoader.setImageDelegate(new DefaultShareImageLoader());
        }
    }
}
