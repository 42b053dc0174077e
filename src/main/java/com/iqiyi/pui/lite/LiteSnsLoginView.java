/*
 * Shows a quick re-login page for the stored account, offering to sign in again with the
 * third-party service it used last time. onCreateView inflates a portrait or landscape layout and
 * wires the protocol checkbox, the submit button and the bottom switch links. fillUserInfo then
 * reads the last login type from preferences and either sets up the submit button for it or hands
 * off to the SMS login page. The submit listener reads the Byte tag that fillUserInfo put on the
 * button to choose the login call on otherLoginWayView. The agreement flag is held both in
 * protocolChecked and in ConfigManager, so other pages share the same state.
 */
package com.iqiyi.pui.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.login.router.ServiceRouter;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.bean.SnsLoginSwitch;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.ErrorLog;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.pui.login.LoginSupport;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;
import com.iqiyi.pui.util.ClickGuard;
import com.iqiyi.pui.view.ViewStyler;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

import psdk.otherlogin.PDV;

/**
 * Page shown inside LiteAccountActivity; the activity field used throughout is not declared here,
 * so it comes from the base class.
 */
public class LiteSnsLoginView extends LiteBaseFragment {
    
    /**
     * Creates a fresh instance and shows it through the base-class showPage with an empty
     * argument.
     */
    public static void launch(LiteAccountActivity liteAccountActivity) {
        new LiteSnsLoginView().showPage(liteAccountActivity, "");
    }
    
    private PDV avatarView;
    protected TextView reloginNameView;
    protected TextView submitButton;
    protected View contentView;
    private LiteOwvView otherLoginWayView;
    private IconSelectCheckBox protocolCheckBox;
    /**
     * Passed to every pingback and report call; it stays null until fillUserInfo finds a supported
     * last login type and assigns it.
     */
    private String loginTag;
    
    /**
     * Local copy of the agreement state; it gates the submit and fingerprint actions and is loaded
     * from ConfigManager by restoreProtocolChecked.
     */
    private boolean protocolChecked = false;
    
    /**
     * Uses the landscape layout when the host activity reports a centered view; any replacement
     * layout must contain the ids looked up in onCreateView.
     */
    protected View createContentView() {
        return activity.isCenterView() ? View.inflate(activity,
                R.layout.psdk_lite_login_sns_land, null) : View.inflate(activity,
                R.layout.psdk_lite_login_sns, null);
    }
    
    
    @Override
    @NonNull
    public View onCreateView(Bundle savedInstanceState) {
        contentView = createContentView();
        TextView tvProtocol = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        PhoneFormatter.buildDefaultProtocolText(activity, tvProtocol);
        otherLoginWayView = (LiteOwvView) contentView.findViewById(R.id.other_lite_way_view);
        // Hidden here, but fillUserInfo still initialises it because the submit actions call its
        // login methods.
        otherLoginWayView.setVisibility(View.GONE);
        avatarView = (PDV) contentView.findViewById(R.id.psdk_lite_avatar_iv);
        reloginNameView = (TextView) contentView.findViewById(R.id.tv_relogin_name);
        protocolCheckBox = (IconSelectCheckBox) contentView.findViewById(R.id.psdk_cb_protocol_info);
        // The checkbox may be missing from a layout, so each use is null-checked; changes are
        // written to ConfigManager so other pages see the same agreement.
        if (protocolCheckBox != null) {
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        protocolChecked = true;
                        ConfigManager.getInstance().setProtocolChecked(true);
                    } else {
                        protocolChecked = false;
                        ConfigManager.getInstance().setProtocolChecked(false);
                    }
                }
            });
        }
        // Runs after the listener is attached, so the box starts from the stored agreement state
        // rather than the layout default.
        restoreProtocolChecked();
        submitButton = (TextView) contentView.findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(submitClickListener);
        
        // The switch links and fillUserInfo need contentView, submitButton and otherLoginWayView
        // already found; fillUserInfo also sets the submit tag and may close this page and open
        // SMS login.
        setupSwitchLinks();
        fillUserInfo();
        // Called after fillUserInfo so the show event carries the tag assigned there.
        PingbackUtils.sendShow(getLoginTag());
        ViewStyler.applyStyles(contentView);
        return wrapView(contentView);
    }
    
    /**
     * 底部三个跳转连接
     */
    private void setupSwitchLinks() {
        // The left link is always shown: it opens SMS login, closes this page and resets the
        // action type to 0.
        final TextView changeLeftView = (TextView) contentView.findViewById(R.id.psdk_change_left_tv);
        changeLeftView.setText(getString(R.string.psdk_change_account));
        changeLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendClick("", "Passport", getLoginTag());
                LiteSmsLoginFragment.show(activity);
                finishPage();
                ConfigManager.getInstance().setActionType(0);
            }
        });
        // The middle link and its divider appear only when mobile login is available.
        if (MobileLoginChecker.isMobileLoginAvailable(activity)) {
            final TextView changeMiddleView = (TextView) contentView.findViewById(R.id.psdk_change_middle_tv);
            View line = contentView.findViewById(R.id.psdk_change_middle_line);
            
            line.setVisibility(View.VISIBLE);
            changeMiddleView.setVisibility(View.VISIBLE);
            changeMiddleView.setText(getString(R.string.psdk_login_by_mobile));
            changeMiddleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackUtils.sendClick("", "Passport", getLoginTag());
                    MobileLoginChecker.showMobileLogin(activity, LiteSnsLoginView.this);
                    ConfigManager.getInstance().setActionType(0);
                }
            });
        }
        // Unlike the other links, the fingerprint link also requires the protocol agreement before
        // it starts.
        if (FingerLoginHelper.isFingerLoginAvailable(activity)) {
            TextView mTvRight = (TextView) contentView.findViewById(R.id.psdk_change_right_tv);
            View rightLine = contentView.findViewById(R.id.psdk_change_right_line);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(getString(R.string.psdk_login_by_finger));
            rightLine.setVisibility(View.VISIBLE);
            mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!protocolChecked) {
                        LogUtils.log("", "not select the protocol icon,so return");
                        ToastUtils.showTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                    } else {
                        PingbackUtils.sendClick("", "Passport", getLoginTag());
                        FingerLoginHelper.startFingerLogin(activity, true, true);
                        ConfigManager.getInstance().setActionType(0);
                    }
                }
            });
            // Runs once during setup, apart from the click handler, with the flag set to false.
            FingerLoginHelper.checkAndShowFingerLogin(activity, false);
        }
    }
    
    /**
     * True if any one of three checks fails: the remote switch, the SDK being enabled, or the app
     * being installed on this device.
     */
    private boolean isQqUnavailable(Activity activity) {
        return !SnsLoginSwitch.isQqOpen() || !PassportManager.getModule().getSnsApi().isQqSdkEnabled()
                || !PassportManager.getModule().getSnsApi().isQqInstalled(activity);
    }
    
    /**
     * Negates the WeChat-enabled check, passing true through unchanged.
     */
    private boolean isLoginUnavailable() {
        return !LoginSupport.isWxLoginEnabled(activity, true);
    }
    
    /**
     * Sets the name and avatar, then maps the stored last login type to a submit mode. Example: a
     * stored "4" with QQ usable sets tag 2 and the QQ text; "29" with WeChat usable sets tag 1. An
     * empty, unparsable or other value, or an unusable service, sends the user to SMS login
     * instead.
     */
    protected void fillUserInfo() {
        UserInfo userInfo = PassportManager.getUserInfo();
        reloginNameView.setText(userInfo.getUserAccount());
        String lastIcon = userInfo.getLastIcon();
        if (!PsdkUtils.isEmpty(lastIcon)) {
            avatarView.setImageURI(lastIcon);
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        boolean needReturn = false;
        String loginType = PassportPrefs.getLastLoginType();
        // An empty stored type leaves nothing to re-login with.
        if (!CommonUtils.isNotEmpty(loginType)) {
            needReturn = true;
        } else {
            int loginWay = 0;
            try {
                loginWay = Integer.parseInt(loginType);
            } catch (NumberFormatException e) {
                ErrorLog.log("", e);
            }
            switch (loginWay) {
                case 4:
                    // Cast to Activity because the installed-app check takes one.
                    if (isQqUnavailable((Activity) this.activity)) {
                        needReturn = true;
                        break;
                    } else {
                        loginTag = "";
                        // The Byte tag links to submitClickListener: 2 selects loginByQq there.
                        submitButton.setTag((byte) 2);
                        submitButton.setText(R.string.psdk_resns_qq);
                        otherLoginWayView.init(this, activity.getThirdLoginPresenter(), 2, getLoginTag());
                    }
                    break;
                case 29:
                    if (isLoginUnavailable()) {
                        needReturn = true;
                        break;
                    } else {
                        loginTag = "";
                        // Tag 1 selects loginByWeixin in submitClickListener.
                        submitButton.setTag((byte) 1);
                        submitButton.setText(R.string.psdk_resns_wx);
                        otherLoginWayView.init(this, activity.getThirdLoginPresenter(), 1, getLoginTag());
                    }
                    break;
                default:
                    needReturn = true;
                    break;
            }
        }
        // Checked once after the switch, so every failing path shares the same exit.
        if (needReturn) {
            returnToLoginPage();
        }
    }
    
    /**
     * Shows the SMS login page first, then finishes this one.
     */
    private void returnToLoginPage() {
        LiteSmsLoginFragment.show(activity);
        finishPage();
    }
    
    /**
     * Checks run in order: fast-click guard, protocol agreement, then the tag. A missing or
     * non-Byte tag does nothing beyond the click event.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick()) {
                LogUtils.log("", "btClickListener is fast click ,so return");
                return;
            }
            if (!protocolChecked) {
                LogUtils.log("", "not select the protocol icon,so return");
                ToastUtils.showTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                return;
            }
            // Set by fillUserInfo; it decides which login call follows.
            Object loginWay = submitButton.getTag();
            EventTracker.trackClick("", "Passport", getLoginTag());
            if (loginWay instanceof Byte) {
                byte type = (Byte) loginWay;
                // The action type is reset before any login is dispatched.
                ConfigManager.getInstance().setActionType(0);
                switch (type) {
                    case 1:
                        EventTracker.trackClick("", "Passport", getLoginTag());
                        if ("29".equals(PassportPrefs.getSavedLoginWay())) {
                            PingbackUtils.sendBlockShow("", getLoginTag());
                        } else {
                            PingbackUtils.sendBlockShow("", getLoginTag());
                        }
                        //两微却获取不到网络时，直接 toast提示
                        if (CommonUtils.getNetworkType(activity) == null) {
                            ToastUtils.toastRes(activity, R.string.psdk_toast_account_vip_net_failure);
                            return;
                        }
                        // Records which re-login started; onThirdLoginSuccess in
                        // LiteThirdLoginContractView reads this tag back.
                        ResourceUrls.setReloginTag("TAG_RE_WEIXIN_LOGIN");
                        otherLoginWayView.loginByWeixin();
                        break;
                    case 2:
                        EventTracker.trackClick("", "Passport", getLoginTag());
                        if ("4".equals(PassportPrefs.getSavedLoginWay())) {
                            PingbackUtils.sendBlockShow("", getLoginTag());
                        } else {
                            PingbackUtils.sendBlockShow("", getLoginTag());
                        }
                        // QQ counterpart of the tag set for WeChat, read back the same way after
                        // success.
                        ResourceUrls.setReloginTag("TAG_RE_QQ_LOGIN");
                        otherLoginWayView.loginByQq();
                        break;
                    case 3:
                        if ("2".equals(PassportPrefs.getSavedLoginWay())) {
                            PingbackUtils.sendBlockShow("", getLoginTag());
                        } else {
                            PingbackUtils.sendBlockShow("", getLoginTag());
                        }
                        otherLoginWayView.loginByOtherWay();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
    @Override
    public void showLoading() {
        // Shows the loading bar with the login-in-progress string.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }
    
    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }
    
    @Override
    protected void onBack() {
        // Back reports a cancel and finishes the whole activity, not only this page.
        EventReporter.reportCancel(getLoginTag());
        finishActivity();
    }
    
    protected String getLoginTag() {
        return loginTag;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 7000 is routed; other results are ignored by this page.
        if (requestCode == 7000) {
            ServiceRouter.handleActivityResult(activity, resultCode, data);
        }
    }
    
    /**
     * Reads the shared flag and mirrors it onto the checkbox when one exists; it is public, so
     * callers can resync the box.
     */
    public void restoreProtocolChecked() {
        protocolChecked = ConfigManager.getInstance().isProtocolChecked();
        if (protocolChecked) {
            if (protocolCheckBox != null) {
                protocolCheckBox.setChecked(true);
            }
        } else {
            if (protocolCheckBox != null) {
                protocolCheckBox.setChecked(false);
            }
        }
    }
}
