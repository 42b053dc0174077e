/*
 * Sends the module actions a host issues as ShareBean codes through the registered share module
 * and checks each effect. A server-issued command word lands on the clipboard with a paste prompt,
 * debug logging switches on, a stats event reaches the app's deliver callback, the open panel
 * closes, and the poster page opens to its error state. fromHost fills in exJson and
 * commandJsonParams by rewriting the bean's parcelled form and reading it back. Tests that change
 * shared holders or system properties put them back in finally.
 */
package com.velreren.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.velreren.share.config.ShareManager;
import com.velreren.share.deliver.DeliverCallback;
import com.velreren.share.model.SharePosterActivity;
import com.velreren.share.wrapper.auth.DefaultShareImageLoader;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.deliver.ShareDeliverHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.wrapper.IOnShareImageLoaderListener;

/** Module actions a host sends with a ShareBean: command word, debug 116, stats 117, dismiss 118, poster. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareHostActionsTest {

    /** Entries ShareBean parcels after exJson's place (all 4 bytes for a bean whose later strings are null). */
    private static final int ENTRIES_FROM_EX_JSON = 47;
    /**
     * What ShareBean parcels after commandJsonParams: S string, I int, L string list; the empty
     * second row and the null feedback params at the end are one int each.
     */
    private static final String TAIL_TYPES = "SSISSSSSISSSSISSSSSSSSSSII" + "IIIIIIIIIIIIII" + "LL" + "II";

    @Before
    public void setUp() {
        ShareStatistics.resetShare(null);
        ShareModuleImpl.releasePanel();
        // Registered here because send goes through getShareModule of this manager.
        ModuleManager.getInstance().registerModule(ModuleManager.SHARE, ShareModule.getInstance());
    }

    /** A bean as a host hands it over in a Parcel, with exJson and commandJsonParams filled in. */
    private static ShareBean fromHost(ShareBean bean, String exJson, String commandJson) {
        Parcel original = Parcel.obtain();
        bean.writeToParcel(original, 0);
        // Each of the last 47 entries is 4 bytes, so stepping back 47 × 4 = 188 bytes from the end
        // lands on exJson's slot; everything before it is copied unchanged.
        int tail = original.dataPosition() - ENTRIES_FROM_EX_JSON * 4;
        Parcel p = Parcel.obtain();
        p.appendFrom(original, 0, tail);
        // These three strings replace exJson, the unnamed entry after it and commandJsonParams, in
        // that order.
        p.writeString(exJson);
        p.writeString(null);
        p.writeString(commandJson);
        // Skips the three original 4-byte null entries; these 3 plus the 44 TAIL_TYPES entries
        // make up the 47.
        original.setDataPosition(tail + 12);
        // Each remaining entry is read with the type TAIL_TYPES gives and written back, rebuilding
        // the tail entry by entry after the longer strings.
        for (char type : TAIL_TYPES.toCharArray()) {
            if (type == 'S') {
                p.writeString(original.readString());
            } else if (type == 'I') {
                p.writeInt(original.readInt());
            } else {
                p.writeStringList(original.createStringArrayList());
            }
        }
        // Rewound so that CREATOR reads from the first byte.
        p.setDataPosition(0);
        ShareBean result = ShareBean.CREATOR.createFromParcel(p);
        original.recycle();
        p.recycle();
        return result;
    }

    private static void send(ShareBean bean) {
        ModuleManager.getInstance().getShareModule().sendDataToModule(bean, null);
        // Idling lets any work the module posted to the main thread run before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandWordFromTheServerIsCopiedAndOfferedForPasting() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Weibo takes the command-word path.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        ShareManager.getInstance().init(new ShareConfig.Builder().wechatAppId("wx_test").build());
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":\"\",\"data\":{\"icode\":\"K7Q2\"}}"));
        server.start();
        // Points the command-word request at the mock server; cleared in finally so later tests
        // use the normal base.
        System.setProperty("share.icode.base", "http://127.0.0.1:" + server.getPort());
        try {
            ShareBean bean = new ShareBean(100);
            bean.setPlatform("xlwb");
            bean.setTitle("Game");
            bean.setUrl("http://127.0.0.1/game");
            // The $$ in command_content marks where the returned code goes, and business 7 must
            // show up in the request.
            bean = fromHost(bean, null, "{\"business\":\"7\",\"command_content\":\"Open the app: $$\"}");
            bean.context = activity;
            send(bean);

            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            // content is sent empty, and business is one of the later query parameters.
            assertTrue(request.getPath(), request.getPath().startsWith("/common/icode/generate/?content=&"));
            assertTrue(request.getPath(), request.getPath().contains("&business=7&"));
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip appears only after the request completes, so the test polls up to 100 × 20
            // ms, about 2 s, idling the looper each round.
            for (int i = 0; i < 100 && !clipboard.hasPrimaryClip(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Putting the icode K7Q2 in place of $$ in "Open the app: $$" gives this text.
            assertEquals("Open the app: K7Q2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // The latest dialog is the prompt that offers the copied word for pasting.
            Dialog paste = ShadowDialog.getLatestDialog();
            assertTrue(paste.isShowing());
        } finally {
            System.clearProperty("share.icode.base");
            server.shutdown();
        }
    }

    @Test
    public void debugCommand116SwitchesShareDebuggingOn() {
        try {
            // For code 116 the exJson value carries the debug switch command.
            ShareBean bean = fromHost(new ShareBean(116), "share.debug.open", null);
            send(bean);
            assertTrue(DebugLogger.isDebug());
            assertEquals("分享调试已开启", ShadowToast.getTextOfLatestToast());
        } finally {
            // Sends the close command and also resets the flag directly, so debug mode does not
            // leak into other tests even if an assertion failed.
            send(fromHost(new ShareBean(116), "share.debug.close", null));
            DebugLogger.setDebug(false);
        }
    }

    @Test
    public void statsEvent117ReachesTheAppsDeliverCallback() {
        final List<String> events = new ArrayList<>();
        ShareManager.getInstance().init(new ShareConfig.Builder().wechatAppId("wx_test").deliver(new DeliverCallback() {
            @Override
            public void onEvent(int code, String msg) {
                events.add(code + " " + msg);
            }
        }).build());
        try {
            send(fromHost(new ShareBean(117), "{\"platform\":3,\"t\":\"20\"}", null));
            // The callback receives code 3, matching the platform value in the JSON, with the
            // exJson text unchanged as msg.
            assertEquals("[3 {\"platform\":3,\"t\":\"20\"}]", events.toString());
        } finally {
            // Clears the deliver callback that init installed, so later tests start without it.
            ShareDeliverHolder.setDeliver(null);
        }
    }

    @Test
    public void dismiss118ClosesTheOpenPanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareModule.startShare(activity, new ShareParams.Builder().title("Game").url("http://127.0.0.1/game")
                .orderPlatfroms("wechat,copylink").shareType("webpage").build());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());

        send(new ShareBean(118));
        assertFalse(panel.isShowing());
    }

    @Test
    public void posterChannelOpensThePosterPage() {
        // Fresco is started here and shut down in finally, so each test begins without it.
        ImageLoader.initFresco(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.getInstance().init(new ShareConfig.Builder().wechatAppId("wx_test")
                .imageLoader(new com.velreren.share.config.ShareImageLoader() {
                    @Override
                    public void loadImage(Context context, String url, boolean doAsync,
                            IOnShareImageLoaderListener callback) {
                        // Always fails, so the poster page has to fall back to its error state.
                        callback.onLoadFailed(url);
                    }
                }).build());
        try {
            ShareBean bean = new ShareBean(100);
            bean.setPlatform("poster");
            bean.getShareBundle().putString("post_img", "http://127.0.0.1/poster.png");
            bean.context = activity;
            send(bean);

            // Sending the poster bean starts the poster page from the given activity.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SharePosterActivity.class.getName(), started.getComponent().getClassName());
            SharePosterActivity poster = Robolectric.buildActivity(SharePosterActivity.class, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // A failed load keeps the page open instead of finishing it.
            assertFalse(poster.isFinishing());
            // The app's loader could not fetch the poster: the error page shows.
            assertEquals(View.VISIBLE, poster.findViewById(R.id.ll_poster_error).getVisibility());
            assertEquals(View.GONE, poster.findViewById(R.id.ll_poster_loading).getVisibility());
        } finally {
            // Restores the default image delegate that init replaced, so the failing loader does
            // not reach other tests.
            com.velreren.share.wrapper.auth.ShareImageLoader.setImageDelegate(new DefaultShareImageLoader());
            com.facebook.drawee.backends.pipeline.Fresco.shutDown();
        }
    }
}
