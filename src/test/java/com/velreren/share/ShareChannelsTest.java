/*
 * Drives the share module's channels end to end under Robolectric. A host opens the share panel or
 * sends a ShareBean, and the test taps a cell or builds the pages the code starts. It then plays
 * the other app's reply back into the entry pages and checks what reaches the result listener or
 * callback. Fake package installs decide which apps count as present, and setUp clears shared
 * share state so no panel or stats carry over between tests.
 */
package com.velreren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.velreren.share.config.ShareManager;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.SinaEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareChannelsTest {

    @Before
    public void setUp() {
        // Both calls are static resets, so state left by an earlier test in the same process is
        // cleared before each test.
        ShareStatistics.resetShare(null);
        ShareModuleImpl.releasePanel();
    }

    @Test
    public void shareModuleAnswersThroughBothModuleManagers() {
        // Other tests may leave a module of their own registered under "share".
        ModuleManager.getInstance().registerModule(ModuleManager.SHARE, ShareModule.getInstance());
        // The v2 lookup by name must return the very instance registered with the older manager.
        IShareApi api = org.velreren.video.module.v2.ModuleManager.getModule("share", IShareApi.class);
        assertSame(ShareModule.getInstance(), api);
        // No WeChat app on the device: the platform query (action 106) says so.
        Object wechat = ModuleManager.getInstance().getShareModule().getDataFromModule(new ShareBean(106));
        // No PackageInfo for WeChat is installed in this test, so the answer is Boolean.FALSE
        // rather than a missing value.
        assertEquals(Boolean.FALSE, wechat);
    }

    @Test
    public void copyLinkPutsTheTaggedUrlOnTheClipboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareModule.startShare(activity, new ShareParams.Builder()
                .title("Game").url("http://127.0.0.1/game")
                .orderPlatfroms("copylink").shareType("webpage").build());
        // Share work is posted to the main looper, so it must be idled before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is the URL with a query appended, and that query carries
        // social_platform=link.
        assertTrue(copied, copied.startsWith("http://127.0.0.1/game?"));
        assertTrue(copied, copied.contains("social_platform=link"));
    }

    @Test
    public void theBubbleFlagPutsPaopaoFirstInTheDefaultPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No orderPlatfroms here, so the panel shows its default channels; showPaopao(true) is
        // what moves the 泡泡 cell to position 0.
        ShareModule.startShare(activity, new ShareParams.Builder()
                .title("Game").url("http://127.0.0.1/game").showPaopao(true).shareType("webpage").build());
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        ArrayList<View> found = new ArrayList<>();
        grid.getChildAt(0).findViewsWithText(found, "泡泡", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    /** Taps the channel of the open share panel that shows the name. */
    private static void tapChannel(String name) {
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // TextView matching is a case-insensitive substring test, so the first cell whose
            // label contains the name wins; only cells the grid has created as children are
            // searched.
            grid.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no " + name + " in the panel");
    }

    /** Opens the page the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    private static Activity followStartedPage() throws ClassNotFoundException {
        // Pops the next queued started intent; its component names the class to build, so that
        // class must be on the test classpath or Class.forName throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    private static void install(Context context, String packageName, String versionName, int versionCode) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionName = versionName;
        app.versionCode = versionCode;
        // Registers the package with the shadow package manager so installed-app checks in the
        // share code find it with this version.
        shadowOf(context.getPackageManager()).installPackage(app);
    }

    @Test
    public void qqShareFromTheGamePagesPanelGoesToQqAndQqsAnswerIsTheResult() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // QQ is installed at version 8.9.0 so the share can be handed to its package.
        install(game, "com.tencent.mobileqq", "8.9.0", 1);
        ShareManager.getInstance().init(new ShareConfig.Builder().wechatAppId("wx_test").qqAppId("qq_test").build());
        final List<String> results = new ArrayList<>();
        com.cloud.game.app.d.ShareUtils.share(game, "Game", "Play it", "", "http://127.0.0.1/game",
                (result, platform) -> results.add(result + "/" + platform));
        shadowOf(Looper.getMainLooper()).idle();
        tapChannel("QQ");

        // The SDK's QQ page hands the share to QQ; QQ answers it.
        Activity qqPage = followStartedPage();
        // The SDK page starts QQ for a result, which lets the test answer on that same page.
        ShadowActivity.IntentForResult toQq = shadowOf(qqPage).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        assertEquals("Game", toQq.intent.getStringExtra("title"));
        // Answering with RESULT_OK and no data is enough for the listener to record success for qq
        // exactly once.
        shadowOf(qqPage).receiveResult(toQq.intent, Activity.RESULT_OK, null);
        assertEquals("[success/qq]", results.toString());
    }

    @Test
    public void alipaysReplyToAShareReachesItsResultThroughTheSharePlugin() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        install(host, "com.eg.android.AlipayGphone", "10.5", 100);
        ShareManager.getInstance().init(new ShareConfig.Builder().wechatAppId("wx_test").build());
        // Other tests may leave a plugin centre of their own registered.
        ModuleManager.getInstance().registerModule(ModuleManager.PLUGIN_CENTER, (ICommunication)
                org.velreren.video.module.v2.ModuleManager.getDeclaredModule(ModuleManager.PLUGIN_CENTER));
        ShareBean bean = new ShareBean(100);
        bean.setPlatform("zfb");
        bean.setTitle("Game");
        bean.setUrl("http://127.0.0.1/game");
        bean.context = host;
        final List<String> results = new ArrayList<>();
        // This route answers through the Callback with a JSON string instead of a status/platform
        // pair.
        ShareModule.getInstance().sendDataToModule(bean, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The share plugin's page hands the share to Alipay.
        followStartedPage();
        // followStartedPage took the plugin page's intent, so the next queued one is the hand-off
        // to Alipay.
        assertEquals("com.eg.android.AlipayGphone",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
        // Alipay answers through the app's Alipay entry page (cancelled), which hands it to the plugin.
        Intent reply = new Intent().putExtra("_alipay_resp_errcode", -2);
        Robolectric.buildActivity(com.velreren.video.apshare.ShareEntryActivity.class, reply).setup();
        // The entry page itself starts the plugin's page, which must be built for the reply to
        // travel on.
        followStartedPage();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        // The cancelled reply arrives once, as share_result 3 in the callback's JSON.
        assertTrue(results.get(0), results.get(0).contains("\"share_result\":3"));
    }

    @Test
    public void weiboReplyCancelledReachesTheAppsResultListener() {
        final List<String> results = new ArrayList<>();
        // The transfer is a singleton, so the platform and listener set here are what the Weibo
        // entry page reports to.
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        transfer.setSharePlatform("xlwb");
        transfer.setParamsResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String status, String platform) {
                results.add(status + "/" + platform);
            }
        });
        Intent reply = new Intent(Intent.ACTION_VIEW).putExtra("_weibo_resp_errcode", 1);
        // Setting up the Weibo entry page with error code 1 is what delivers the reply.
        Robolectric.buildActivity(SinaEntryActivity.class, reply).setup();

        // The platform is reported as sina even though xlwb was set, and error code 1 maps to
        // cancel.
        assertEquals("cancel/sina", results.get(0));
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
