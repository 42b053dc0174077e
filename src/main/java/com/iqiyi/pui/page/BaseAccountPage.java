/*
 * Supplies the shared behaviour of account pages hosted in the account activity. Each subclass
 * provides a page name and an rpage string, and the base uses the rpage to tag page-show and click
 * pingbacks on entry, on back presses and in dialogs. The navigation helpers cast the host to
 * PhoneAccountActivity to show a register button or to choose a login page. Both SMS-limit helpers
 * lead to one three-button dialog: two buttons change ConfigManager's SMS flow flags and jump to
 * an upstream-SMS page, and the third cancels and may finish the activity.
 */
package com.iqiyi.pui.page;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.psdk.res.PassportResources;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.view.ViewStyler;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * PBActivity的子页面基类
 */

public abstract class BaseAccountPage extends BaseUiPage {

    protected View contentView = null;

    /**
     * Returns the same value as getPageName, so subclasses only implement the abstract name.
     */
    public String getPageId2() {
        return getPageName();
    }

    /**
     * Restyles the host activity, then records a page show under this page's rpage.
     */
    protected void onPageEnter() {
        ViewStyler.applyStylesToActivity(activity);
        PingbackUtils.sendPageShow(getRpage());
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the back key is reported, both as a "psprt_back" click pingback and through
        // EventReporter. The event is then passed to UiPage's handler, which returns false, so the
        // page manager can still pop the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PingbackUtils.sendClick("psprt_back", getRpage());
            EventReporter.report(getRpage());
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * 显示register入口
     */
    protected void showRegisterEntry() {
        // Requires the host to be a PhoneAccountActivity, since the cast throws otherwise. The
        // shared top-right button is reused, so any text or listener it held is overwritten.
        final PhoneAccountActivity accountActivity = (PhoneAccountActivity) activity;
        TextView topRightButton = accountActivity.getTopRightButton();
        topRightButton.setVisibility(View.VISIBLE);
        topRightButton.setText(R.string.psdk_phone_register);
        topRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the register page replaces this one, with no
                // arguments passed.
                PassportHelper.hideSoftkeyboard(accountActivity);
                accountActivity.replaceUIPage(UiId.REGISTER.ordinal(), null);
            }
        });

    }

    /**
     * open login page based on login type
     */
    public void openLoginPage() {
        PhoneAccountActivity accountActivity = (PhoneAccountActivity) activity;
        // A login type of "LoginByMobileUI" goes straight to SMS login. Any other type opens
        // mobile login when MobileLoginChecker allows it and falls back to SMS login otherwise.
        if ("LoginByMobileUI".equals(LoginManager.getInstance().getLoginType())) {
            accountActivity.openUIPage(UiId.LOGIN_SMS.ordinal());
        } else {
            if (MobileLoginChecker.canUseMobileLogin()) {
                accountActivity.openUIPage(UiId.LOGIN_MOBILE.ordinal());
            } else {
                accountActivity.openUIPage(UiId.LOGIN_SMS.ordinal());
            }
        }
    }

    protected boolean canVerifyUpSms(int type) {
        return activity.canVerifyUpSMS(type);
    }

    /**
     * 显示上行短信次数超限提示窗
     */
    protected void showSmsLimitTips(final String phoneNumber, final String areaCode, final int bizType, String smsTips) {
        // Shows the same dialog with a plain cancel button that leaves the activity open.
        showSmsLimitTipsWithQuit(false, phoneNumber, areaCode, bizType, smsTips);
    }

    protected void showSmsLimitTipsWithQuit(final boolean showQuit, final String phoneNumber, final String areaCode,
                                            final int bizType, String smsTips) {
        // Both flags are fixed to false and the token to an empty string, so only the phone, area
        // code, biz type and tip text vary.
        final boolean allowSms = false;
        final boolean forceSms = false;
        final String token = "";
        showSmsLimitDialog(showQuit, allowSms, forceSms, token, phoneNumber, areaCode, bizType, smsTips);
    }

    protected void showSmsLimitDialog(final boolean showQuit, final boolean allowSms, final boolean forceSms,
                                    final String token, final String phoneNumber, final String areaCode, final int bizType, String smsTips) {
        // Returns without showing anything when the host fails PsdkUtils' validity check, because
        // every label below is read from the activity.
        if (!PsdkUtils.isActivityValid(activity)) return;

        // An empty smsTips falls back to the default over-limit text. showQuit turns the cancel
        // button into a quit button, whose handler also finishes the activity.
        final String smsTipsText = PsdkUtils.isEmpty(smsTips) ? activity.getString(PassportResources.StringRes.psdk_sms_over_limit_tips) : smsTips;
        String cancelText = showQuit ?
                activity.getString(PassportResources.StringRes.psdk_quit) : activity.getString(PassportResources.StringRes.psdk_btn_cancel);
        final String title = activity.getString(PassportResources.StringRes.psdk_title_tip);
        final String hasNoSmsText = activity.getString(PassportResources.StringRes.psdk_sms_btn_use_up);
        final String anotherNumberText = activity.getString(PassportResources.StringRes.psdk_sms_btn_other_phone_up);

        PingbackUtils.sendPageShow("sxdx_dxsx");
        DialogHelper.showThreeButtonDialog(activity, getRpage(), title, smsTipsText,
                hasNoSmsText, anotherNumberText, cancelText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First button: the SMS flow is marked inactive before jumping to the
                        // transparent upstream-SMS page and is restored right after the jump call
                        // returns.
                        ConfigManager.getInstance().setSmsFlowActive(false);
                        activity.jumpToUpSmsPageTransparent(showQuit, allowSms, forceSms, token, phoneNumber, areaCode, bizType);
                        ConfigManager.getInstance().restoreSmsFlow(activity);
                        EventTracker.sendClick("psprt_P00174_2/2", getRpage());
                        PingbackUtils.sendClick("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Second button: besides marking the flow inactive it sets the skip flag,
                        // then jumps to the real upstream-SMS page with no restore afterwards; it
                        // sends the same clicks as the first button.
                        ConfigManager.getInstance().setSmsFlowActive(false);
                        ConfigManager.getInstance().setSmsFlowSkip(true);
                        activity.jumpToUpSmsPageReal(showQuit, allowSms, forceSms, token, phoneNumber, areaCode, bizType);
                        EventTracker.sendClick("psprt_P00174_2/2", getRpage());
                        PingbackUtils.sendClick("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel logs its clicks and reports the rpage; the host activity is
                        // finished only when showQuit is set.
                        EventTracker.sendClick("psprt_P00174_1/2", getRpage());
                        PingbackUtils.sendClick("sxdx_dxsx_qx", "sxdx_dxsx");
                        EventReporter.report(getRpage());
                        if (showQuit) {
                            activity.finish();
                        }
                    }
                }
        );

    }

    protected abstract String getPageName();

    /**
     * The rpage string attached to every pingback and event this class sends.
     */
    protected abstract String getRpage();
}
