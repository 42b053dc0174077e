/*
 * Checks WXEntryActivity, the page that WeChat's answers reach. A sign-in answer must go out as a
 * local broadcast carrying code and error code. A share answer must reach the callback given to
 * ShareUtils.share, and the page must finish either way. The share test installs a package posing
 * as WeChat with the certificate the SDK checks. It then sends a share from a plain activity
 * through the share panel and reads the intent the SDK started. answerAsWeChat plays WeChat's
 * side, sending an answer through the SDK's channel from a context that reports WeChat's package,
 * and builds the page that the answer resolves to.
 */
package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cloud.game.app.d.ShareUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velreren.share.ShareConfig;
import com.velreren.share.ShareModuleImpl;
import com.velreren.share.ShareStatistics;
import com.velreren.share.config.ShareManager;
import com.velreren.video.wxapi.WXEntryActivity;
import com.velreren.xlog.QyXlog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The page WeChat opens with its answers: a sign-in answer goes to the passport as the
 * GET_WX_CODE broadcast (code and error code), a share answer to the share's result, and the page
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class WeChatEntryTest {
    /** WeChat's signing certificate, the one the WeChat SDK checks the installed WeChat against. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @After
    public void stopLog() {
        // CloudApplication started the log; later tests in this JVM expect it stopped.
        QyXlog.deinit();
    }

    @Test
    public void aSignInAnswerReachesThePassportAndThePageCloses() {
        List<Intent> received = new ArrayList<>();
        // The receiver is registered before the page answers, so the broadcast is caught the
        // moment it is sent.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        received.add(intent);
                    }
                }, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        // setup() takes the page through create, start and resume, as if WeChat had opened it.
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-1";
        answer.errCode = -2;
        page.onResp(answer);
        // Local broadcasts are delivered on the main looper, so the looper has to run before the
        // receiver sees the intent.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("wx-code-1", received.get(0).getStringExtra("code"));
        // The error code travels as a String extra, so -2 arrives as "-2".
        assertEquals("-2", received.get(0).getStringExtra("wx_error_code"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWeChatShareReachesWeChatAndItsAnswerReachesTheSharesResult() throws Exception {
        // Earlier tests may leave a share panel open.
        ShareStatistics.resetShare(null);
        // Releasing the panel as well as the share state leaves ShadowDialog's latest dialog as
        // the panel this test opens.
        ShareModuleImpl.releasePanel();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionName = "8.0.0";
        // The installed package carries WeChat's certificate as its signature, so the SDK accepts
        // it as the real WeChat.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // The share module has to know a WeChat app id before the panel's WeChat entry can send to
        // it.
        ShareManager.getInstance().init(new ShareConfig.Builder().wechatAppId("wx_test").build());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The game page's share, sent to WeChat from the panel.
        ShareUtils.share(game, "Game", "Play it", "", "http://127.0.0.1/game", (result, platform) -> results.add(result + "/" + platform));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the share panel that ShareUtils.share opened.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(com.velreren.share.R.id.gv_share);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRunner.visibleText(grid.getChildAt(i)).contains("微信")) {
                // performItemClick runs the grid's item listener for that cell, as a tap on the
                // WeChat entry would.
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The WeChat SDK opens WeChat with a web-page message: the game's link, for a friend (scene 0);
        // it goes once the thumbnail is loaded (here the default one, as the picture can't be had).
        Intent toWeChat = AppRunner.nextStarted(game);
        // Waits at most 100 rounds of 50 ms for the SDK to start WeChat once the thumbnail is
        // ready.
        for (int i = 0; i < 100 && toWeChat == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            toWeChat = AppRunner.nextStarted(game);
        }
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The share link gains a social_platform parameter naming the WeChat friend channel.
        assertEquals("http://127.0.0.1/game?social_platform=wechat_friend", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Game", toWeChat.getStringExtra("_wxobject_title"));
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = 0;
        // an answer without WeChat's token is dropped
        assertTrue(answerAsWeChat(answer, false).isFinishing());
        // The callback has not run at all, so the page finished without reporting anything.
        assertEquals("[]", results.toString());
        answer.errCode = -2;
        assertTrue(answerAsWeChat(answer, true).isFinishing());
        // With the token, error code -2 reaches the share's callback as a cancel on the wechat
        // platform.
        assertEquals("[cancel/wechat]", results.toString());
    }

    /** WeChat answers through its SDK's channel, to the page it names after the app's package. */
    @SuppressWarnings("unchecked")
    private static Activity answerAsWeChat(BaseResp answer, boolean withToken) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The channel reads the sender's package from this context, so it reports WeChat's package
        // and not the app's.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer is addressed to this app's package, and the SDK picks the page that receives
        // it from that package.
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        if (withToken) {
            args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        }
        MMessageActV2.send(wechat, args);
        // send() starts an activity from the application, so the intent it built is taken from the
        // application's shadow.
        Intent sent = shadowOf(app).getNextStartedActivity();
        ActivityInfo page = app.getPackageManager().resolveActivity(sent, 0).activityInfo;
        // An activity-alias resolves to its target class; any other entry resolves to its own
        // name.
        String name = page.targetActivity != null ? page.targetActivity : page.name;
        // The page is built with the intent WeChat sent, so it reads the answer from its extras
        // during setup.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), sent).setup().get();
    }
}
