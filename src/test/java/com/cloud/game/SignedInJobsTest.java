/*
 * Each test starts signed out, taps something that needs a user, and expects the login sheet to
 * open. signInOnTheSheet signs in there with a fresh account, and the test then checks that the
 * job went on. Jobs are checked through the screen's text and toasts and through the paths the
 * app's server logged. setUp gives every test its own AppRunner and PassportServer, points the
 * passport preferences at that server and creates the account. tearDown empties the current user
 * and the preferences and stops both servers, so no sign-in leaks into the next test.
 */
package com.cloud.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.activity.CloudGameMainActivity;
import com.iqiyi.passportsdk.stub.PassportServer;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The jobs that need a signed-in user, run from a signed-out start: the app opens the login sheet,
 * the user signs in there (phone + password, on the sign-in server stand-in), and the job goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudApplication.class)
public class SignedInJobsTest {
    /**
     * The only account created on the passport server; signInOnTheSheet types this number.
     */
    private static final String PHONE = "13800000041";
    private AppRunner app;
    private PassportServer passport;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        passport = new PassportServer();
        // The editor applies clear() before its puts on commit, so stale passport keys go but the
        // new base URL stays.
        PassportPrefs.prefs().edit().clear().putString(ResourceUrls.KEY_PASSPORT_BASE_URL, passport.baseUrl()).commit();
        CurrentUserHolder.logout();
        // The protocol starts unchecked, which is why the sheet's protocol box is ticked by hand
        // during sign-in.
        ConfigManager.getInstance().setProtocolChecked(false);
        passport.createAccount(PHONE, "player");
        // This password matches the one signInOnTheSheet types on the password page.
        passport.accountOf(PHONE).put("passwd", "abc12345");
    }

    @After
    public void tearDown() {
        // the sign-in recorded its way and phone (prefs, last user): later tests start from none
        CurrentUserHolder.setCurrentUser(new com.iqiyi.passportsdk.model.UserInfo());
        // The same clear-and-uncheck as in setUp runs here too, so a test that runs after this
        // class and does not clear the preferences still starts empty.
        PassportPrefs.prefs().edit().clear().commit();
        ConfigManager.getInstance().setProtocolChecked(false);
        passport.stop();
        app.stop();
    }

    /** Signs in on the login sheet the screen opened: from its SMS page to the password page. */
    private void signInOnTheSheet(Activity screen) throws InterruptedException {
        // The activity the screen started must be the login sheet; a screen that did its job
        // without asking for sign-in fails here.
        FragmentActivity sheet = (FragmentActivity) app.follow(screen);
        assertTrue(sheet instanceof LiteAccountActivity);
        // The sheet opens on its SMS page; this link swaps it to the phone-and-password page.
        sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView()
                .findViewById(org.velreren.android.video.ui.account.R.id.psdk_change_left_tv).performClick();
        // The fragment swap runs on the main looper, so the app has to idle before the password
        // page can be found by its tag.
        AppRunner.idle();
        View page = sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        ((EditText) page.findViewById(org.velreren.android.video.ui.account.R.id.et_phone)).setText(PHONE);
        ((EditText) page.findViewById(org.velreren.android.video.ui.account.R.id.et_pwd)).setText("abc12345");
        ((CompoundButton) page.findViewById(org.velreren.android.video.ui.account.R.id.psdk_cb_protocol_info)).setChecked(true);
        page.findViewById(org.velreren.android.video.ui.account.R.id.tv_login).performClick();
        // Waits at most 150 rounds of 20 ms, about 3 s of sleep, for the server's answer to sign
        // the user in.
        for (int i = 0; i < 150 && !PassportUtils.isLoggedIn(); i++) {
            Thread.sleep(20);
            AppRunner.idle();
        }
        assertTrue("signed in", PassportUtils.isLoggedIn());
        // One more idle lets work posted after the sign-in run before the caller checks the
        // screen.
        AppRunner.idle();
    }

    /**
     * Same search as a plain poll, 100 rounds of 50 ms, about 5 s, but a miss throws with the text
     * it wanted, so callers can chain getWindow() directly.
     */
    private static Dialog dialogShowing(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // isShowing() skips dialogs that were shown and then dismissed, because the
                // shown-dialog list keeps them too.
                if (dialog.isShowing() && AppRunner.visibleText(dialog.getWindow().getDecorView()).contains(text)) {
                    return dialog;
                }
            }
            AppRunner.idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with \"" + text + "\"");
    }

    private static void clickText(View view, String text) {
        assertTrue("no \"" + text + "\" to tap", tap(view, text));
    }

    /**
     * A depth-first search that clicks the first TextView whose text equals the given text exactly
     * and that has a click listener. A plain label with the same text but no listener is skipped,
     * and the search goes on to its siblings. contentEquals compares the CharSequence as shown, so
     * styled text still matches.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void collectingWhileSignedOutSignsInAndThenCollects() throws Exception {
        Intent intent = new Intent();
        // The detail page is started by class name, and the game id picks which game it loads.
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity.GameDetailActivity");
        intent.putExtra("cloud_game_id", "g1002");
        Activity detail = app.start(intent);
        AppRunner.waitForText(detail, "王城守卫");
        // Collecting while signed out should open the login sheet, not collect.
        detail.findViewById(R.id.iv_game_store).performClick();

        signInOnTheSheet(detail);
        // Waits at most 100 rounds of 50 ms for the collect-success toast that the resumed job
        // shows.
        for (int i = 0; i < 100 && !"收藏成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRunner.idle();
            Thread.sleep(50);
        }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The collect request reached the app's server only after sign-in, so the tapped job went
        // on by itself.
        assertTrue(app.server.requests().contains("/api/game/collect"));
    }

    @Test
    public void bookingAComingGameWhileSignedOutSignsInAndThenBooksIt() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity.GameDetailActivity");
        intent.putExtra("cloud_game_id", "g1004");
        Activity detail = app.start(intent);
        AppRunner.waitForText(detail, "幻境物语");
        TextView book = detail.findViewById(R.id.btn_play_game);
        // Before booking, the play button shows the booking label, which marks g1004 as a game
        // still to come.
        assertEquals("预约", book.getText().toString());
        book.performClick();

        signInOnTheSheet(detail);
        // The call is itself the check, because it throws when no dialog shows the booking
        // confirmation.
        dialogShowing("预约《幻境物语》成功，上线后第一时间通知你");
        // The same button reference now shows the booked label, so the page updated in place
        // without being rebuilt.
        assertEquals("已预约", book.getText().toString());
        assertTrue(app.server.requests().contains("/api/booking/add"));
    }

    @Test
    public void aUserSignedInOnTheMineTabSeesThePlayedGamesSignsTheDayAndIsOfferedMembership() throws Exception {
        CloudGameMainActivity main = (CloudGameMainActivity) app.start(
                new Intent(RuntimeEnvironment.getApplication(), CloudGameMainActivity.class));
        main.findViewById(R.id.tab_user_center).performClick();
        AppRunner.idle();
        // Tapping the user name on the mine tab while signed out opens the login sheet from the
        // main screen.
        main.findViewById(R.id.mine_user_name).performClick();
        signInOnTheSheet(main);

        AppRunner.waitForText(main.findViewById(R.id.mine_played_templates), "极速飞车");
        // The nickname "player" given to the account on the passport server is now shown in place
        // of the signed-out name.
        assertEquals("player", ((TextView) main.findViewById(R.id.mine_user_name)).getText().toString());
        main.findViewById(R.id.mine_played_more).performClick();
        Activity played = app.follow(main);
        assertEquals("MoreGameListActivity", played.getClass().getSimpleName());
        AppRunner.waitForText(played, "极速飞车");

        main.findViewById(R.id.mine_sign_entry).performClick();
        Activity sign = app.follow(main);
        AppRunner.waitForText(sign, "签到规则");
        sign.findViewById(R.id.btn_sign).performClick();
        Dialog reward = dialogShowing("获得10分钟云玩时长");
        // the page redraws from the user info the server gives after the sign: today stays signed
        java.util.List<String> asked = app.server.requests();
        // The scan starts at the last sign request, so a user-info fetch made before the sign does
        // not count. For example, [.., /api/user/info, /api/sign/sign] keeps waiting until a later
        // /api/user/info appears, for at most 100 rounds of 20 ms.
        for (int i = 0; i < 100 && !asked.subList(asked.lastIndexOf("/api/sign/sign"), asked.size()).contains("/api/user/info"); i++) {
            Thread.sleep(20);
            asked = app.server.requests();
        }
        // Ten rounds of 50 ms of sleep plus idling give the response time to redraw the button.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            AppRunner.idle();
        }
        assertEquals("已领取", ((TextView) sign.findViewById(R.id.btn_sign)).getText().toString());
        // The reward dialog is still open after the redraw, and its membership button opens the
        // membership page.
        clickText(reward.getWindow().getDecorView(), "开通会员");
        Activity vip = app.follow(sign);
        assertEquals("CloudGameVipActivity", vip.getClass().getSimpleName());
    }

    @Test
    public void buyingMembershipSignedOutAsksForSignInThenOrdersAtTheCashierAndSwitchAccountSignsOut() throws Exception {
        CloudGameMainActivity main = (CloudGameMainActivity) app.start(
                new Intent(RuntimeEnvironment.getApplication(), CloudGameMainActivity.class));
        main.findViewById(R.id.tab_user_center).performClick();
        AppRunner.idle();
        main.findViewById(R.id.mine_vip_entry).performClick();
        Activity vip = app.follow(main);
        AppRunner.waitForText(vip, "月卡");
        vip.findViewById(R.id.btn_vip_pay_commit).performClick();
        // Paying while signed out closes the membership page at once, and the login sheet is
        // opened from that closing page.
        assertTrue(vip.isFinishing());
        signInOnTheSheet(vip);

        // After sign-in the membership page is opened again from the main screen, because the
        // earlier one has finished.
        main.findViewById(R.id.mine_vip_entry).performClick();
        vip = app.follow(main);
        AppRunner.waitForText(vip, "月卡");
        vip.findViewById(R.id.btn_vip_pay_commit).performClick();
        Intent cashier = null;
        // Every round drains all intents the page has started and keeps only the cashier's,
        // because other starts may come before it. It gives up after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && cashier == null; i++) {
            AppRunner.idle();
            for (Intent started = AppRunner.nextStarted(vip); started != null; started = AppRunner.nextStarted(vip)) {
                if (started.getComponent() != null && started.getComponent().getClassName()
                        .equals("com.iqiyi.commoncashier.activity.QYCommonPayActivity")) {
                    cashier = started;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("cashier opened", cashier);
        // The order number comes from the app's server in the cashier intent's data, which doubles
        // as the failure message.
        assertTrue(cashier.getDataString(), cashier.getDataString().contains("partner_order_no=order1"));
        vip.findViewById(R.id.ll_vip_pay_record).performClick();
        Activity records = app.follow(vip);
        // The pay-records page lists the order just placed as unpaid, under the plan's name.
        AppRunner.waitForText(records, "未支付");
        assertTrue(AppRunner.visibleText(records.getWindow().getDecorView()).contains("月卡"));

        vip.findViewById(R.id.btn_switch_account).performClick();
        // Confirming the account-switch dialog signs the user out without leaving the membership
        // page.
        clickText(dialogShowing("是否要切换其它账号？").getWindow().getDecorView(), "确定");
        assertFalse(PassportUtils.isLoggedIn());
    }

    @Test
    public void accountSecurityAsksForSignInThenOpensTheAccountPagesAndLogoutSignsOut() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.cloud.game.cloudgame.activity.UserSettingActivity");
        Activity settings = app.start(intent);
        // The quit button is hidden while nobody is signed in.
        assertFalse(settings.findViewById(R.id.btn_quit).isShown());
        settings.findViewById(R.id.ll_account_security).performClick();
        signInOnTheSheet(settings);
        // The same settings page now shows the quit button, so it reacted to the sign-in without
        // being restarted.
        assertTrue(settings.findViewById(R.id.btn_quit).isShown());

        settings.findViewById(R.id.ll_account_security).performClick();
        Activity security = app.follow(settings);
        assertEquals("AccountSecurityActivity", security.getClass().getSimpleName());
        // Deleting the account opens the passport's account page; the intent is read only, not
        // followed.
        security.findViewById(R.id.ll_delete_account).performClick();
        Intent accountPage = AppRunner.nextStarted(security);
        assertNotNull(accountPage);
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity", accountPage.getComponent().getClassName());
        // The -1 default makes a missing actionid extra fail as well as a wrong one.
        assertEquals(37, accountPage.getIntExtra("actionid", -1));

        settings.findViewById(R.id.btn_quit).performClick();
        clickText(dialogShowing("退出登录后我们还会继续保留您的账户数据").getWindow().getDecorView(), "退出登录");
        assertFalse(PassportUtils.isLoggedIn());
        // Quitting signs the user out and also closes the settings page.
        assertTrue(settings.isFinishing());
    }
}
