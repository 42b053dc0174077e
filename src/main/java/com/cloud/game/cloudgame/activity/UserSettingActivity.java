/*
 * Shows the user settings screen: a title bar, rows for the user agreement, privacy policy, about
 * page and account security, a logout button and a switch for the sign-in notice. The switch is
 * read from and written to the shared preference key SIGN_NOTICE_KEY, which the sign-in screen
 * also uses. Click listeners are attached in onResume, and one onClick compares the clicked view
 * with the stored fields. Login state from PassportUtils decides whether the logout button shows,
 * both on each resume and through the account listener registered in onCreate and removed in
 * onDestroy.
 */
package com.cloud.game.cloudgame.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.cloud.game.app.dialog.DialogBuilder;
import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.app.yungame.R;
import com.cloud.game.cloudgame.launcher.FeedbackLauncher;
import com.cloud.game.cloudgame.pingback.PingbackReporter;
import com.cloud.game.cloudgame.mvp.GCBaseMVPActivity;
import com.cloud.game.cloudgame.utils.PingbackUtils;
import com.cloud.game.cloudgame.utils.SpUtils;
import com.cloud.game.cloudgame.utils.ViewUtils;
import com.cloud.game.cloudgame.widget.navtitlebar.GCCommonTitleLayout;
import com.google.android.play.core.splitinstall.SplitInstallHelper;

import java.util.HashMap;

public class UserSettingActivity extends GCBaseMVPActivity implements View.OnClickListener,
    PassportUtils.AccountListener {
    private GCCommonTitleLayout titleLayout;
    /**
     * Rows compared by identity in onClick; they are assigned in onCreate, so onResume and onClick
     * rely on onCreate having run first.
     */
    private View userAgreementLayout, privacyPolicyLayout, aboutUsLayout, accountSecurityLayout;
    private Button quitButton;
    /**
     * Mirrors the boolean stored under SIGN_NOTICE_KEY.
     */
    private Switch signNoticeSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy, so the account callbacks stop once the
        // screen is destroyed.
        PassportUtils.getInstance().registerLoginListener(this);
        setContentView(R.layout.user_setting_layout);
        titleLayout = findViewById(R.id.user_setting_title_layout);
        titleLayout.setTitle(getString(R.string.user_setting_text));
        titleLayout.setReferPage(null);
        titleLayout.hideRightLayout();
        titleLayout.setTitleMode(2);
        titleLayout.hideBottomLine();
        titleLayout.hideStatusBar();

        userAgreementLayout = findViewById(R.id.ll_user_agreement);
        privacyPolicyLayout = findViewById(R.id.ll_privacy_policy);
        aboutUsLayout = findViewById(R.id.ll_about_us);
        accountSecurityLayout = findViewById(R.id.ll_account_security);
        quitButton = findViewById(R.id.btn_quit);

        signNoticeSwitch = findViewById(R.id.st_sign_notice);

        // Base pingback parameters live in mPingbackMap; onClick clones this map on each click
        // before adding the position parameter.
        PingbackUtils.addParam(mPingbackMap, "sc", "ygame_base");
        PingbackUtils.addParam(mPingbackMap, "rp", "setting_pg");

        // With no stored value the default is false, so a user who never touched the switch sees
        // it off.
        boolean isNoticeItemSelect = SpUtils.getInstance().getBoolean("SIGN_NOTICE_KEY", false);
        signNoticeSwitch.setChecked(isNoticeItemSelect);

    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attached on every resume; setting a listener again replaces the previous one.
        userAgreementLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        accountSecurityLayout.setOnClickListener(this);
        // Checked again on each resume because login or logout may have happened on another screen
        // while this one was paused.
        if (PassportUtils.isLoggedIn()) {
            ViewUtils.setViewVisibility(quitButton, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(quitButton, View.GONE);
        }


        // The listener is attached only after setChecked has run in onCreate, so restoring the
        // saved value does not write it back; only later toggles are stored.
        signNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.getInstance().putBoolean("SIGN_NOTICE_KEY", isChecked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PassportUtils.getInstance().unregisterLoginListener(this);
    }




    @Override
    public void onClick(View v) {
        // A fresh copy on each click keeps the per-row ps value out of mPingbackMap, which later
        // clicks and launched pages reuse.
        HashMap<String, String> pingbackMap = PingbackUtils.cloneMap(mPingbackMap);
        if (v == userAgreementLayout) {
            PingbackUtils.addParam(pingbackMap, "ps", "agreement");
            PingbackReporter.sendClickPingback(pingbackMap);
            // The web page receives the base map without ps, while the about page below gets the
            // per-click copy.
            FeedbackLauncher
                .openWebPage(UserSettingActivity.this, "http://www.vendor.example/common/loginProtocol.html", "用户协议", mPingbackMap,false);
        } else if (v == accountSecurityLayout) {
            // No click pingback is sent for this row. A logged-out user is sent to login instead
            // of the security page.
            if (PassportUtils.isLoggedIn()) {
                FeedbackLauncher.openActivity(UserSettingActivity.this, new Intent(UserSettingActivity.this, AccountSecurityActivity.class), mPingbackMap);
            } else {
                PassportUtils.login(UserSettingActivity.this);
            }
        } else if (v == privacyPolicyLayout) {
            PingbackUtils.addParam(pingbackMap, "ps", "priacy");
            PingbackReporter.sendClickPingback(pingbackMap);
            FeedbackLauncher
                .openWebPage(UserSettingActivity.this, "http://www.vendor.example/common/privateh5.html", "隐私政策", mPingbackMap,false);
        } else if (v == aboutUsLayout) {
            PingbackUtils.addParam(pingbackMap, "ps", "about");
            PingbackReporter.sendClickPingback(pingbackMap);
            FeedbackLauncher.openActivity(UserSettingActivity.this, new Intent(UserSettingActivity.this, AboutActivity.class), pingbackMap);
        } else if (v == quitButton) {
            PingbackUtils.addParam(pingbackMap, "ps", "log_out");
            PingbackReporter.sendClickPingback(pingbackMap);
            // Two-button confirmation dialog. The first button gets a null listener; only the
            // second button logs out.
            DialogBuilder.create(UserSettingActivity.this).showDialog().setTitleView(LayoutInflater.from(UserSettingActivity.this).inflate(R.layout.quit_dialog_title_layout, null)).
                setMessage("退出登录后我们还会继续保留您的账户数据，记得常回来看看哦").
                setFirstButtonText("取消").
                setSecondButtonText("退出登录").
                setFirstButtonListener(null).
                setSecondButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs out and then closes the settings screen.
                        PassportUtils.logout();
                        finish();
                    }
                });
        }

    }
    /**
     * Matches the rp value put into mPingbackMap in onCreate.
     */
    @Override
    public String getRpage() {
        return "setting_pg";
    }

    @Override
    public Object createPresenter(Bundle savedInstanceState) {
        return null;
    }

    /**
     * These account callbacks keep the logout button in step with login changes while the screen
     * is alive.
     */
    public void onLoginSucceeded() {
        ViewUtils.setViewVisibility(quitButton, View.VISIBLE);
    }

    public void onLogout() {
        ViewUtils.setViewVisibility(quitButton, View.GONE);
    }

    /**
     * Flags are applied only when flag is positive, so zero or a negative value keeps the default
     * intent flags. setFlags replaces the flags rather than adding to them.
     */
    public static void launchUserSettingActivity(Context context, int requestCode,
                                              int flag, HashMap<String, String> extraData) {
        Intent intent = new Intent(context, UserSettingActivity.class);
        if (flag > 0) {
            intent.setFlags(flag);
        }
        context.startActivity(intent);

    }



    // Makes the resources of installed split modules available to this activity.
    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
