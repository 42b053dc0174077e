/*
 * Drives the app's screens under Robolectric through the clicks, intents and broadcasts the app
 * itself uses, with a fresh AppRunner made before each test and stopped after it. Screens are
 * opened by class name through open, and the screen a click launches is picked up with follow, so
 * each assertion checks what a user would reach. Asynchronous results are awaited with waitForText
 * or with polling loops that idle the main looper and sleep, bounded to 100 rounds of 50 ms. The
 * helpers at the end walk view trees to find a home card by its title and to tap the clickable
 * ancestor of a text.
 */
package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.CloudGameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * The app's screens, reached the way the app reaches them, on the game-centre server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class AppScreensTest {
    /**
     * Its server field is the game-centre server the screens talk to; a test sets its answers,
     * such as the latest version, before opening a screen.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // Built anew before each test so that server settings made by one test apply to that test
        // only.
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so the runner is always stopped.
        app.stop();
    }

    /**
     * Starts an activity of the app's activity package from its simple class name given as a
     * string, so no compile-time reference to that class is needed; e.g.
     * open("SearchGameActivity") targets com.cloud.game.cloudgame.activity.SearchGameActivity.
     */
    private Activity open(String activity) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity." + activity);
        return app.start(intent);
    }

    /**
     * Returns only after the home content has loaded, detected by the game title 星际远征 appearing;
     * tests that act on the home page rely on this wait.
     */
    private CloudGameMainActivity openMain() throws Exception {
        CloudGameMainActivity main = (CloudGameMainActivity) open("CloudGameMainActivity");
        AppRunner.waitForText(main, "星际远征");
        return main;
    }

    @Test
    public void withNotificationsOffTheMainScreenOffersTheAppsSettings() throws Exception {
        // Notifications are switched off on the notification service before the main screen opens,
        // so its check at start sees them off.
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        CloudGameMainActivity main = openMain();
        Dialog prompt = null;
        // Every shown dialog is scanned rather than only the latest, since other dialogs may be
        // shown after the prompt; the last one holding the prompt text is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (AppRunner.visibleText(dialog.getWindow().getDecorView()).contains("通知权限未开启")) {
                prompt = dialog;
            }
        }
        assertNotNull("notification prompt shown", prompt);
        // The right button confirms, and must start the system app-details settings for this
        // package, with data of the form package: followed by the package name.
        prompt.findViewById(R.id.btn_common_dialog_right).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getData().toString());
    }

    @Test
    public void searchFromTheHomeBarShowsTheGamesFoundAndKeepsTheKeyword() throws Exception {
        CloudGameMainActivity main = openMain();
        // The search bar in the home title bar launches the search screen; its hot-game list is
        // awaited before the input is used.
        main.findViewById(R.id.common_title_center_search_ly).performClick();
        // follow is given the activity that launched the next screen and returns that screen.
        Activity search = app.follow(main);
        AppRunner.waitForText(search, "热门游戏");

        EditText input = search.findViewById(R.id.et_game_center_search_search);
        // the home's hot words take turns as the hint, five seconds each
        assertEquals("星际远征", input.getHint().toString());
        // Advancing the main looper's clock by five seconds moves the hint rotation one step, from
        // the first hot word to the second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("王城守卫", input.getHint().toString());
        // live search leaves a space typed before the next word; the search itself trims it
        input.setText("王城 ");
        assertEquals("王城 ", input.getText().toString());
        // The search fires through the editor's search action, as the keyboard's search key would,
        // not through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The found game appears in the result list, and the keyword in the history record view.
        AppRunner.waitForText(search.findViewById(R.id.rv_game_center_search_result), "王城守卫");
        AppRunner.waitForText(search.findViewById(R.id.ppsgame_search_activity_ll_record), "王城");
        // one game found shows no empty tip; a later search that finds none hides that game
        assertEquals(View.GONE, search.findViewById(R.id.empty_lay).getVisibility());
        input.setText("不存在的游戏");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.waitForText(search, "没有找到相关游戏");
        assertEquals(View.GONE, search.findViewById(R.id.rv_game_center_search_result).getVisibility());
        // leaving the screen stops the hint rotation
        search.finish();
        // The hint is captured after finishing; if the rotation kept running, idling five more
        // seconds would change it and the assertion would fail.
        CharSequence hint = input.getHint();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(hint, input.getHint());
    }

    @Test
    public void theImagePreviewOpenedWithoutImagesCloses() {
        // Started with no image extras, the preview finishes itself during start.
        assertTrue(open("DetailImagePreviewActivity").isFinishing());
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyStateWhoseFeedbackFormNeedsAGameName() throws Exception {
        // Only the text is set, with no search action, yet the empty state follows, so typing
        // alone triggers the search here.
        Activity search = open("SearchGameActivity");
        ((EditText) search.findViewById(R.id.et_game_center_search_search)).setText("不存在的游戏");
        AppRunner.waitForText(search, "没有找到相关游戏");

        search.findViewById(R.id.btn_feedback_game).performClick();
        Activity feedback = app.follow(search);
        assertEquals("FeedBackGameActivity", feedback.getClass().getSimpleName());
        // The first submit with the field empty shows the reminder toast and keeps the screen;
        // only after a game name is filled does a submit thank the user and finish.
        feedback.findViewById(R.id.btn_feedback_game).performClick();
        assertEquals("快写下您想玩的游戏再提交吧！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_suggest_games)).setText("星际远征2");
        feedback.findViewById(R.id.btn_feedback_game).performClick();
        assertEquals("感谢您的积极反馈，我们将努力满足您的要求~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anUpgradeOnTheServerIsOfferedOnTheMainScreen() throws Exception {
        // 12.7.0 is newer than the installed version, which the about page shows as V12.6.0, so
        // the main screen has an upgrade to offer.
        app.server.setLatestVersion("12.7.0");
        openMain();
        // The upgrade dialog appears after a background check, so the loop idles and sleeps up to
        // 100 times 50 ms, about five seconds, stopping as soon as the latest dialog matches.
        for (int i = 0; i < 100 && !isUpgradeDialog(ShadowDialog.getLatestDialog()); i++) {
            AppRunner.idle();
            Thread.sleep(50);
        }
        assertTrue(isUpgradeDialog(ShadowDialog.getLatestDialog()));
    }

    /**
     * Before any dialog has been shown getLatestDialog returns null, which counts as not the
     * upgrade dialog.
     */
    private static boolean isUpgradeDialog(Dialog dialog) {
        return dialog != null && AppRunner.visibleText(dialog.getWindow().getDecorView()).contains("发现新版本 12.7.0");
    }

    @Test
    public void startPicksTheTabAndBackTwiceLeaves() throws Exception {
        CloudGameMainActivity main = openMain();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("gameCenter", "3");
        // gameCenter 3 selects the third tab, which the pager holds at index 2: the extra counts
        // from one and the pager from zero.
        CloudGameMainActivity.start(main, 0, extra);
        AppRunner.idle();
        ViewPager pager = main.getViewPager();
        assertEquals(2, pager.getCurrentItem());

        // On a tab other than Home, the first back key returns to the Home tab at index 0 instead
        // of leaving.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pager.getCurrentItem());
        // On the Home tab, back is a two-step exit: the first press only shows the toast, the
        // second finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次返回退出示例应用", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mineOpensSettingsAndAboutChecksForUpdates() throws Exception {
        CloudGameMainActivity main = openMain();
        // Idling lets the switch to the Mine tab finish and lays out its page before its settings
        // entry is clicked.
        main.findViewById(R.id.tab_user_center).performClick();
        AppRunner.idle();
        main.findViewById(R.id.mine_setting_entry).performClick();
        Activity settings = app.follow(main);
        assertTrue(AppRunner.visibleText(settings.getWindow().getDecorView()).contains("关于我们"));

        settings.findViewById(R.id.ll_about_us).performClick();
        Activity about = app.follow(settings);
        assertTrue(AppRunner.visibleText(about.getWindow().getDecorView()).contains("V12.6.0"));
        about.findViewById(R.id.ll_version_update).performClick();
        // No latest version is set on the server here, so the check ends in the up-to-date dialog;
        // it arrives after a network round trip, hence the bounded poll.
        for (int i = 0; i < 100 && !AppRunner.visibleText(latestDialog()).contains("当前已是最新版本~"); i++) {
            AppRunner.idle();
            Thread.sleep(50);
        }
        assertTrue(AppRunner.visibleText(latestDialog()).contains("当前已是最新版本~"));

        about.findViewById(R.id.ll_business_license).performClick();
        Activity license = app.follow(about);
        assertEquals("BusinessLicenseActivity", license.getClass().getSimpleName());
    }

    /**
     * Gives the decor view of the most recent dialog, or null when none has been shown; the poll
     * loops pass this to visibleText, including before any dialog exists.
     */
    private static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : null;
    }

    @Test
    public void signingInWhileSignedOutShowsTheServersRefusal() throws Exception {
        Activity sign = open("UserSignActivity");
        AppRunner.waitForText(sign, "签到规则");
        sign.findViewById(R.id.btn_sign).performClick();
        // The poll stops on the refusal's 请先登录 message, and the assertion then checks that the
        // latest dialog carries the 领取失败! title.
        for (int i = 0; i < 100 && !AppRunner.visibleText(latestDialog()).contains("请先登录"); i++) {
            AppRunner.idle();
            Thread.sleep(50);
        }
        assertTrue(AppRunner.visibleText(latestDialog()).contains("领取失败!"));
    }

    @Test
    public void theVipPageShowsBenefitsAndCardsAndItsEmptyPurchaseRecords() throws Exception {
        Activity vip = open("CloudGameVipActivity");
        // Both the card list (月卡) and the benefits (免排队) must be shown before the records entry is
        // tapped.
        AppRunner.waitForText(vip, "月卡");
        AppRunner.waitForText(vip, "免排队");
        vip.findViewById(R.id.ll_vip_pay_record).performClick();
        Activity records = app.follow(vip);
        assertEquals("VipPurchaseRecordsActivity", records.getClass().getSimpleName());
        // With no purchase records, the records screen shows 暂无内容.
        AppRunner.waitForText(records, "暂无内容");
    }

    @Test
    public void aTopicCardOpensItsGameList() throws Exception {
        CloudGameMainActivity main = openMain();
        com.cloud.game.cloudgame.recycleview.TemplatesContainer home = main.findViewById(R.id.page_templates);
        // The topic card sits at adapter position 2 of the home list and may not be laid out until
        // scrolled into view, hence scrollToCard.
        View topicCard = scrollToCard(home, 2, "精选专题");
        // On failure the message is the home page's visible text, showing what was there instead.
        assertNotNull(AppRunner.visibleText(home), topicCard);
        // The game title inside the card is tapped, so the click reaches the nearest clickable
        // ancestor of that text.
        tapText(topicCard, "极速飞车");
        Activity topic = app.follow(main);
        assertEquals("SubjectGameListActivity", topic.getClass().getSimpleName());
        AppRunner.waitForText(topic, "极速飞车");
        assertTrue(AppRunner.visibleText(topic.getWindow().getDecorView()).contains("竞速专题"));
    }

    @Test
    public void anEventCardOpensItsWebPage() throws Exception {
        CloudGameMainActivity main = openMain();
        com.cloud.game.cloudgame.recycleview.TemplatesContainer home = main.findViewById(R.id.page_templates);
        // The event card at position 3 is found the same way; its game title leads to a web page
        // screen titled by the event.
        View eventCard = scrollToCard(home, 3, "精彩活动");
        assertNotNull(AppRunner.visibleText(home), eventCard);
        tapText(eventCard, "幻境物语");
        Activity page = app.follow(main);
        assertEquals("GCWebPageActivity", page.getClass().getSimpleName());
        assertTrue(AppRunner.visibleText(page.getWindow().getDecorView()).contains("新游活动"));
    }

    /** Scrolls the home page to a card and returns it, once its layout has shown it. */
    private static View scrollToCard(com.cloud.game.cloudgame.recycleview.TemplatesContainer home, int position, String title)
            throws InterruptedException {
        View card = null;
        for (int i = 0; i < 50 && card == null; i++) {
            // Each round scrolls again, since the list's items may change between rounds and one
            // scroll could come before the card exists; idling 100 ms of looper time then lays it
            // out.
            home.getLayoutManager().scrollToPositionWithOffset(position, 0);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            card = cardTitled(home, title);
            // Sleeps 20 ms only while the card is missing; 50 rounds give about 5 seconds of
            // looper clock and 1 second of real time before null is returned.
            Thread.sleep(card == null ? 20 : 0);
        }
        return card;
    }

    /** The smallest view that holds the title and more than it: the card. */
    private static View cardTitled(View view, String title) {
        // Children are searched before the group itself, so the deepest matching group is
        // returned, which is the smallest view holding the title.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = cardTitled(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
            String text = AppRunner.visibleText(view);
            // A match must start with the title and hold more than the title line; e.g. a header
            // whose text is just 精选专题 plus a newline is skipped, while the card that also lists
            // games is taken.
            return text.startsWith(title) && !text.equals(title + "\n") ? view : null;
        }
        // A view that is not a group is never taken as a card, even when its text is the title.
        return null;
    }

    private static boolean tapText(View view, String text) {
        // The text must equal the target exactly; the walk then climbs to the first view with a
        // click listener and stops at the root, whose parent is not a View.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            for (View clickable = view; clickable != null;
                 clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null) {
                if (clickable.hasOnClickListeners()) {
                    // When no ancestor has a listener, this text view yields false and the search
                    // moves on to the next sibling.
                    return clickable.performClick();
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // The first match in child order wins; later views with the same text are not
                // tapped.
                if (tapText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theRankPageShowsTheRankingAndBackClosesIt() throws Exception {
        Activity rank = open("CloudGameRankActivity");
        AppRunner.waitForText(rank, "热玩榜");
        // Once the ranking has loaded, back finishes the rank screen.
        rank.onBackPressed();
        assertTrue(rank.isFinishing());
    }

    @Test
    public void anOutsideJumpToTheCategoryTabOpensTheMainScreenThere() {
        // An outside jump is the custom home action with the app's data type and a JSON extra;
        // gameCenter 2 in biz_dynamic_params must land on pager index 1.
        Intent intent = new Intent("android.intent.action.HOMEACTIVITY");
        intent.setType("cloudapp/yungame");
        intent.putExtra("plugin_intent_jump_extra",
                "{\"type\":\"home\",\"data\":{\"biz_id\":\"124\",\"biz_params\":{\"biz_sub_id\":\"1\",\"biz_dynamic_params\":\"gameCenter=2\"}}}");
        Activity home = app.start(intent);
        // The activity that receives the jump hands over to the main screen, which follow picks
        // up.
        CloudGameMainActivity main = (CloudGameMainActivity) app.follow(home);
        assertEquals(1, main.getViewPager().getCurrentItem());

        // a web jump to a local file opens no web page, only the main screen
        intent.putExtra("plugin_intent_jump_extra",
                "{\"type\":\"home\",\"data\":{\"biz_id\":\"124\",\"biz_params\":{\"biz_sub_id\":\"3\",\"biz_dynamic_params\":\"url=file%3A%2F%2F%2Fdata%2Flocal%2Fa.html\"}}}");
        // The same intent is reused with only the extra replaced, so action and type stay as in
        // the first jump.
        assertTrue(app.follow(app.start(intent)) instanceof CloudGameMainActivity);
    }

    @Test
    public void aTappedPushNotificationOpensWhatItPointsAt() {
        // The click broadcast goes only to this app's package, with a msg whose message field is
        // itself a JSON string holding title and exinfo, hence the double escaping.
        Intent push = new Intent("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra("msg", "{\"message\":\"{\\\"title\\\":\\\"新游上线\\\",\\\"exinfo\\\":\\\"\\\"}\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        AppRunner.idle();
        // The app starts NotificationActivity in reaction to the broadcast, so it is read from the
        // application's queue of started activities.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.cloud.game.app.NotificationActivity", started.getComponent().getClassName());
        Activity notification = app.start(started);
        // With exinfo empty, the screen NotificationActivity opens is the main screen.
        Intent main = AppRunner.nextStarted(notification);
        assertEquals(CloudGameMainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void pushStartsAfterThePrivacyConsentAndAVendorMessageReachesTheAppOnce() throws Exception {
        // Push is expected to start only after consent, so the launcher is opened and the privacy
        // dialog's right button, agree, is clicked first.
        app.launchLauncher();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_right).performClick();
        // push starts on the IM SDK's worker: the app's device id is its unique id
        com.iqiyi.hcim.core.im.HCSDK.INSTANCE.getExecutor().submit(() -> { }).get();
        assertEquals(com.cloud.game.app.DeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()),
                com.iqiyi.hcim.core.im.HCSDK.INSTANCE.getConfig().getUniqueId());

        com.iqiyi.hwpush.manager.HwPushReceiveService hms = org.robolectric.Robolectric
                .buildService(com.iqiyi.hwpush.manager.HwPushReceiveService.class).create().get();
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int before = sent.size();
        // System.nanoTime makes the message id new on each run.
        String data = "[{\"id\":\"m-" + System.nanoTime() + "\",\"title\":\"新游上线\"}]";
        hms.onMessageReceived(new com.huawei.hms.push.RemoteMessage(data, null));
        hms.onMessageReceived(new com.huawei.hms.push.RemoteMessage(data, null));
        // The same message delivered twice yields one broadcast: the count grows by 1, not 2, and
        // that broadcast carries the raw data as msg.
        assertEquals(before + 1, sent.size());
        assertEquals(data, sent.get(before).getStringExtra("msg"));

        // the HMS token is handed on to the app
        hms.onNewToken("hw-token");
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The token broadcast is the last one sent, with the token as msg and the package limited
        // to this app.
        Intent token = sent.get(sent.size() - 1);
        assertEquals("com.iqiyi.pushsdk.TOKEN_MSG", token.getAction());
        assertEquals("hw-token", token.getStringExtra("msg"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), token.getPackage());

        // A message with empty data but a notification body ends in NotificationActivity being
        // started.
        hms.onMessageReceived(new com.huawei.hms.push.RemoteMessage("",
                new com.huawei.hms.push.RemoteMessage.Notification("{\"message\":\"{\\\"title\\\":\\\"新游上线\\\"}\"}")));
        AppRunner.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cloud.game.app.NotificationActivity", started.getComponent().getClassName());
    }
}
