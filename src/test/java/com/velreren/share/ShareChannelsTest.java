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
import android.os.Looper;

import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.SinaEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.ModuleManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareChannelsTest {

    @Before
    public void setUp() {
        ShareStatistics.resetShare(null);
        ShareModuleImpl.releasePanel();
    }

    @Test
    public void shareModuleAnswersThroughBothModuleManagers() {
        // Other tests may leave a module of their own registered under "share".
        ModuleManager.getInstance().registerModule(ModuleManager.SHARE, ShareModule.getInstance());
        IShareApi api = org.velreren.video.module.v2.ModuleManager.getModule("share", IShareApi.class);
        assertSame(ShareModule.getInstance(), api);
        // No WeChat app on the device: the platform query (action 106) says so.
        Object wechat = ModuleManager.getInstance().getShareModule().getDataFromModule(new ShareBean(106));
        assertEquals(Boolean.FALSE, wechat);
    }

    @Test
    public void copyLinkPutsTheTaggedUrlOnTheClipboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareModule.startShare(activity, new ShareParams.Builder()
                .title("Game").url("http://127.0.0.1/game")
                .orderPlatfroms("copylink").shareType("webpage").build());
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("http://127.0.0.1/game?"));
        assertTrue(copied, copied.contains("social_platform=link"));
    }

    @Test
    public void weiboReplyCancelledReachesTheAppsResultListener() {
        final List<String> results = new ArrayList<>();
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        transfer.setSharePlatform("xlwb");
        transfer.setParamsResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String status, String platform) {
                results.add(status + "/" + platform);
            }
        });
        Intent reply = new Intent(Intent.ACTION_VIEW).putExtra("_weibo_resp_errcode", 1);
        Robolectric.buildActivity(SinaEntryActivity.class, reply).setup();

        assertEquals("cancel/sina", results.get(0));
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }
}
