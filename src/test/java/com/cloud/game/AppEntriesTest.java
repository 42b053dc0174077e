/*
 * Robolectric tests that open pages the way the app does and check what they show or which intent
 * they start next. Each test gets a fresh AppRunner whose server answers the app's requests, and
 * tearDown destroys every activity it started and stops that server. Pages are reached by starting
 * an activity from an intent and then following the intent it started, through AppRunner.follow or
 * nextStarted. Several tests poll with short sleeps, because server answers come on other threads
 * and are posted to the main looper. Two helpers search the view tree depth-first, one for the
 * first WebView and one for a labelled play button.
 */
package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;


import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.utils.SpUtils;
import com.cloud.game.cloudgame.widget.commonui.PlayTextView;
import com.iqiyi.webcontainer.bridge.WebCorePanel;
import com.iqiyi.webcontainer.business.CommonWebViewHelper;
import com.iqiyi.webcontainer.business.WebviewBusinessUtil;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;


/**
 * Pages the app opens from other pages, links and intents: the market switch's two faces, the
 * agreement page, the H5 page and its report, the deep-link trampoline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class AppEntriesTest {
    /**
     * Recreated before each test, so the server settings one test makes never reach the next.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * An explicit intent naming an activity by class name within the app's package;
     * AppRunner.start then loads that class.
     */
    private static Intent intentFor(String className) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), className);
        return intent;
    }

    @Test
    public void aCurrentOpenScreenItemShowsWithItsCountdown() {
        // Seconds since the epoch, the unit the stored startTime and endTime are written in; the
        // window below runs from one minute ago to ten minutes ahead, so the item is current.
        long now = System.currentTimeMillis() / 1000;
        // Stored before the screen starts, so the market switch finds the open-screen item as soon
        // as it is created.
        SpUtils.getInstance().putString("openScreenActivityList", "{\"data\":{\"items\":[{\"extraInfo\":{\"startTime\":\""
                + (now - 60) + "\",\"endTime\":\"" + (now + 600) + "\",\"img\":\"http://127.0.0.1/ad.png\"}}]}}");
        Activity market = app.start(intentFor("com.cloud.game.cloudgame.activity.MarketSwitchActivity"));
        assertTrue(market.findViewById(R.id.rl_open_screen).isShown());
        AppRunner.idle();
        // After the looper runs once, the skip button shows "5s 关闭".
        assertEquals("5s 关闭", ((android.widget.Button) market.findViewById(R.id.open_screen_jump_home_btn)).getText().toString());
    }

    @Test
    public void theCloudPhoneSwitchShowsItsEntry() throws Exception {
        // The server reports the cloud-phone-only mode; the stored item here has no image.
        app.server.setOnlyCloudPhone(true);
        long now = System.currentTimeMillis() / 1000;
        SpUtils.getInstance().putString("openScreenActivityList", "{\"data\":{\"items\":[{\"extraInfo\":{\"startTime\":\""
                + (now - 60) + "\",\"endTime\":\"" + (now + 600) + "\"}}]}}");
        Activity market = app.start(intentFor("com.cloud.game.cloudgame.activity.MarketSwitchActivity"));
        // Waits up to 5 seconds for the switch request to reach the server, then 200 ms more so
        // its answer can be posted before the looper runs.
        for (int i = 0; i < 100 && !app.server.requests().contains("/api/market/switch"); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        AppRunner.idle();
        // The skip button is clicked first; the entry is only expected visible, labelled "进入云手机",
        // after that.
        market.findViewById(R.id.open_screen_jump_home_btn).performClick();
        PlayTextView entry = market.findViewById(R.id.btn_play_btn);
        assertTrue(entry.isShown());
        assertEquals("进入云手机", entry.getText().toString());
    }

    @Test
    public void thePrivacyDialogsAgreementLinkOpensTheAgreementPage() {
        // The latest dialog after the launcher starts is taken to be the privacy dialog; its
        // protocol link must start AppWebActivity with the agreement URL in the app_web_page_url
        // extra.
        Activity splash = app.launchLauncher();
        android.app.Dialog privacy = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        privacy.findViewById(com.cloud.game.app.R.id.tv_protocol).performClick();
        Intent page = AppRunner.nextStarted(splash);
        assertNotNull(page);
        assertEquals("com.cloud.game.app.AppWebActivity", page.getComponent().getClassName());
        assertEquals("http://www.portal.example/common/loginProtocol.html", page.getStringExtra("app_web_page_url"));
    }

    @Test
    public void aWebPageOpensInTheH5ContainerWithItsTitleAndHandsPhoneLinksToThePhone() {
        Activity main = app.start(intentFor("com.cloud.game.cloudgame.activity.CloudGameMainActivity"));
        // FeedbackLauncher only starts an intent; follow then opens the activity it names, which
        // must be GCWebPageActivity showing the title.
        FeedbackLauncher.openWebPage(main, "http://127.0.0.1/vip/faq", "常见问题", null, false);
        Activity web = app.follow(main);
        assertEquals("GCWebPageActivity", web.getClass().getSimpleName());
        assertTrue(AppRunner.visibleText(web.getWindow().getDecorView()).contains("常见问题"));

        android.webkit.WebView page = findWebView(web.getWindow().getDecorView());
        String loaded = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        // The loaded URL must start with the given URL plus a deviceid query and carry
        // platform=GPhone and a ver parameter; the values themselves are not checked.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/vip/faq?deviceid=") && loaded.contains("&platform=GPhone&ver="));
        // True means the client handled the tel: link itself instead of loading it, by starting
        // the dial intent checked below.
        assertTrue(org.robolectric.Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        Intent dial = AppRunner.nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void aClosedWebPagesApmReportReachesTheCollectorOnceTheConsentStartedTheAgent() throws Exception {
        // a new process: neither the consent nor the APM agent kept from an earlier start in this JVM
        for (java.lang.reflect.Field kept : new java.lang.reflect.Field[]{
                com.cloud.game.app.version.PrivacyConfig.class.getDeclaredField("licensed"),
                com.velreren.qyapm.agent.android.Agent.class.getDeclaredField("started")}) {
            // Both are static fields, so writing false resets state kept across tests in the same
            // JVM; setAccessible lets them be written whatever their access.
            kept.setAccessible(true);
            kept.set(null, false);
        }
        MockWebServer collector = new MockWebServer();
        collector.start();
        // Points the QoS base at the local collector; it is cleared in finally so later tests are
        // unaffected.
        System.setProperty(WebviewBusinessUtil.QOS_BASE_PROPERTY, "http://127.0.0.1:" + collector.getPort());
        // the server's switch: page timings go out for pages that had an HTTP error
        RuntimeEnvironment.getApplication().getSharedPreferences("webview_sp", 0).edit()
                .putInt("SP_KEY_WEBVIEW_TIMING", 1).commit();
        // The first page is closed before consent is given, the dialog's right button is clicked
        // in between, and the second page is closed after; only the second page's report is
        // expected.
        try {
            Activity splash = app.launchLauncher();
            openAndCloseAFailingPage(splash, "http://127.0.0.1/h5/before.html");
            org.robolectric.shadows.ShadowDialog.getLatestDialog()
                    .findViewById(com.cloud.game.app.R.id.btn_common_dialog_right).performClick();
            openAndCloseAFailingPage(splash, "http://127.0.0.1/h5/after.html");

            // Waits up to 5 seconds for one request; the body's first 4 characters are dropped
            // before parsing, leaving a JSON array whose first entry is the report.
            RecordedRequest report = collector.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(report);
            assertEquals("/qos", report.getPath());
            JSONObject sent = new JSONArray(report.getBody().readUtf8().substring(4)).getJSONObject(0);
            assertEquals("apmwebv", sent.getString("ct"));
            assertTrue(sent.getString("url"), sent.getString("url").contains("after.html"));
            assertEquals("404", sent.getString("httperr"));
            // No second report within 300 ms, so the page closed before consent sent nothing.
            assertNull(collector.takeRequest(300, TimeUnit.MILLISECONDS));
        } finally {
            System.clearProperty(WebviewBusinessUtil.QOS_BASE_PROPERTY);
            collector.shutdown();
        }
    }

    /**
     * Opens url in the web container through the helper, builds that container directly from the
     * intent it started, tells its WebViewClient the main frame answered 404, then closes it and
     * runs the looper so any work posted on closing happens.
     */
    private static void openAndCloseAFailingPage(Activity from, String url) {
        CommonWebViewHelper.getInstance().openWebViewSimple(from, new WebViewConfiguration.Builder().setLoadUrl(url).build());
        ActivityController<QYWebContainer> page = Robolectric.buildActivity(QYWebContainer.class, AppRunner.nextStarted(from)).setup();
        final WebCorePanel panel = page.get().getWebContainerView();
        // the web engine: the page answers 404
        android.webkit.WebView view = panel.getWebview();
        // The request names the page's current URL and is marked main frame, not a redirect,
        // without a gesture, GET with no headers.
        org.robolectric.Shadows.shadowOf(view).getWebViewClient().onReceivedHttpError(view, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(panel.getURL());
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        }, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        // Closing the page is what the report is expected to follow; the idle pass runs whatever
        // the close posted.
        page.pause().stop().destroy();
        AppRunner.idle();
    }

    /**
     * Depth-first, returning the first WebView in child order, or null when the tree holds none.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSignedInUsersTokenGoesOnlyToTheGameCentresHttpsPages() {
        // A logged-in user with token token1 is made current, and an empty user is restored in
        // finally so later tests start logged out.
        com.iqiyi.passportsdk.model.UserInfo user = new com.iqiyi.passportsdk.model.UserInfo();
        com.iqiyi.passportsdk.model.UserInfo.LoginResponse response = new com.iqiyi.passportsdk.model.UserInfo.LoginResponse();
        response.setUserId("1001");
        response.cookie_qencry = "token1";
        user.setLoginResponse(response);
        user.setUserStatus(com.iqiyi.passportsdk.model.UserInfo.UserStatus.LOGIN);
        com.iqiyi.passportsdk.PassportManager.setCurrentUser(user);
        try {
            Activity main = app.start(intentFor("com.cloud.game.cloudgame.activity.CloudGameMainActivity"));
            assertTrue(loadedPage(main, "https://127.0.0.1/vip/faq").contains("P00001=token1&"));
            assertFalse(loadedPage(main, "http://127.0.0.1/vip/faq").contains("P00001"));
            assertFalse(loadedPage(main, "https://pages.other.example/faq").contains("P00001"));
        } finally {
            com.iqiyi.passportsdk.PassportManager.setCurrentUser(new com.iqiyi.passportsdk.model.UserInfo());
        }
    }

    /**
     * Opens url through FeedbackLauncher, follows to the web activity and returns the URL its
     * WebView last loaded; each call starts a new activity that AppRunner tracks and destroys in
     * stop.
     */
    private String loadedPage(Activity from, String url) {
        FeedbackLauncher.openWebPage(from, url, "常见问题", null, false);
        Activity web = app.follow(from);
        return org.robolectric.Shadows.shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void playOnAHomeCardStartsTheGameThroughTheCloudGameEntry() throws Exception {
        Activity main = app.start(intentFor("com.cloud.game.cloudgame.activity.CloudGameMainActivity"));
        // Waits for a game title from the server's home data before searching for its "秒玩" button.
        AppRunner.waitForText(main, "星际远征");
        PlayTextView play = findPlayButton(main.getWindow().getDecorView(), "秒玩");
        play.performClick();
        Activity installer = app.follow(main);
        assertEquals("CloudGameInstaller", installer.getClass().getSimpleName());
        // Polls up to about 5 seconds, running the looper each pass, for the installer to finish
        // itself.
        for (int i = 0; i < 100 && !installer.isFinishing(); i++) {
            AppRunner.idle();
            Thread.sleep(50);
        }
        // the entry fetched the game's launch config, handed over to the queue page (registry
        // 124_200, the cloud-game part's) and closed
        assertTrue(installer.isFinishing());
        assertTrue(app.server.requests().contains("/api/v1/api/games/info"));
    }

    /**
     * Depth-first search for the first PlayTextView whose text equals label; contentEquals
     * compares against any CharSequence, so styled text matches too.
     */
    private static PlayTextView findPlayButton(android.view.View view, String label) {
        if (view instanceof PlayTextView && label.contentEquals(((PlayTextView) view).getText())) {
            return (PlayTextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PlayTextView found = findPlayButton(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theQueueFloatShowsThePlaceInTheQueueAndTheGameStartsWhenItsTurnComes() throws Exception {
        Activity main = app.start(intentFor("com.cloud.game.cloudgame.activity.CloudGameMainActivity"));
        AppRunner.waitForText(main, "星际远征");
        // Status "0" with wait_num 3: the float view must appear showing "第3位" and the screen must
        // show "排队中".
        main.sendBroadcast(queueStatus(main, "0"));
        AppRunner.idle();
        android.view.View floatView = main.findViewById(R.id.main_queue_float_view);
        assertTrue(floatView.isShown());
        assertTrue(AppRunner.visibleText(floatView).contains("第3位"));
        assertTrue(AppRunner.visibleText(main.getWindow().getDecorView()).contains("排队中"));

        // its turn: the game's card goes back to the cloud-game entry for the queued game
        main.sendBroadcast(queueStatus(main, "1"));
        AppRunner.idle();
        // Status "1" makes the screen start the installer with a reg_key naming the queued game,
        // fromId 1 and isQueue=1.
        Intent entry = AppRunner.nextStarted(main);
        assertEquals("com.velreren.video.cloudgame.app.CloudGameInstaller", entry.getComponent().getClassName());
        assertTrue(entry.getStringExtra("reg_key"), entry.getStringExtra("reg_key").contains("gameId=g1001&fromId=1&isQueue=1"));
    }

    /**
     * A broadcast limited to the app's own package, for game g1001 with the given status and a
     * wait of 3.
     */
    private static Intent queueStatus(Activity main, String status) {
        Intent intent = new Intent("com.iqiyi.cloudgame.queue");
        intent.setPackage(main.getPackageName());
        intent.putExtra("game_id", "g1001");
        intent.putExtra("game_status", status);
        intent.putExtra("wait_num", "3");
        return intent;
    }

    @Test
    public void aDeepLinkGoesToTheModulesHomeOnceItsSplitIsInstalled() {
        // The pluginParams JSON is URI-encoded into the link; with no class named, AppRunner.start
        // resolves the transfer activity through the manifest's filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cloudgame://transfer/yungame?pluginParams="
                + Uri.encode("{\"data\":{\"biz_id\":\"124\",\"biz_params\":{\"biz_sub_id\":\"1\"}}}")));
        Activity transfer = app.start(link);
        Intent started = AppRunner.nextStarted(transfer);
        assertNotNull(started);
        // With biz_id 124 and sub id 1, the transfer activity must hand over to SplashActivity.
        assertEquals("com.cloud.game.app.SplashActivity", started.getComponent().getClassName());

        // a link that names no module leaves nothing on screen
        Activity bare = app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("cloudgame://transfer")));
        assertTrue(bare.isFinishing());
    }
}
