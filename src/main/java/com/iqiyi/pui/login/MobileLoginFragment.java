/*
 * Runs the one-tap mobile login screen: it shows the masked phone number and, when that number is
 * the current user's, their last avatar, then hands the tap to
 * ThirdLoginPresenter.mobileAuthorize. The presenter reports back through the ThirdLoginView
 * callbacks here, which handle the loading bar, success, failure and the device, protection,
 * phone-verification and register branches. The back key, the "other login" button and most
 * failures leave for the SMS page or the phone-password page, depending on
 * PassportHelper.isSmsLoginDefault. When the host is PhoneAccountActivity, the protocol checkbox
 * must be ticked before authorizing, and fingerprint login is offered. MobileLoginChecker hears
 * when the page is shown and hidden.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.login.router.ServiceRouter;
import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.switchlogin.ErrorReporter;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.dialog.LoginDialogHelper;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

import psdk.v.OWV;
import psdk.otherlogin.PDV;

/**
 * 一键登录
 *
 */
public class MobileLoginFragment extends AbsLoginUI implements View.OnClickListener, ThirdLoginContract.ThirdLoginView {
    /**
     * Filled in by initViews, so bindUserInfo, which writes to this and the two text views below,
     * must run after it.
     */
    private PDV avatarIcon;
    private TextView reloginNameText;
    private TextView protocolText;

    /**
     * Gets every activity result except request code 7000, and is released in onDestroyView.
     */
    private OWV otherWayView;

    /**
     * Built in onViewCreated with this fragment as its view, so its results come back through the
     * callback overrides below.
     */
    private ThirdLoginPresenter thirdLoginPresenter;

    private IconSelectCheckBox protocolCheckBox;

    /**
     * Null until initViews runs, and stays null if the layout has no such view.
     */
    public IconSelectCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    @Override
    protected String getPageName() {
        return "LoginByMobileUI";
    }

    @Override
    protected int getLayoutId() {
        // Records the current page in LoginManager as a side effect, using the same name
        // getPageName returns.
        LoginManager.getInstance().setCurrentPage("LoginByMobileUI");
        return R.layout.psdk_login_mobile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;

        thirdLoginPresenter = new ThirdLoginPresenter(this);

        // initViews must come first because bindUserInfo writes to the views it looks up.
        initViews();
        bindUserInfo();

        // Hands the launching intent and the stored login extras to the client's intent handler.
        PassportManager.getClientConfig().getIntentHandler().handleIntent(activity.getIntent(), LoginManager.getInstance().getLoginExtra());

        onPageEnter();
        //  指纹
        if (activity instanceof PhoneAccountActivity) {
            setupFingerprint((PhoneAccountActivity) activity);
        }

        // Paired with trackPageHide, which is called on back, on "other login", and in no other
        // place in this class.
        trackPageShow();
    }

    private void setupFingerprint(PhoneAccountActivity activity) {
        FingerLoginHelper.checkAndShowFingerLogin(activity, true);
    }

    private void bindUserInfo() {
        UserInfo userInfo = PassportManager.getCurrentUser();
        // The stored number is formatted with its area code so it can be compared with the masked
        // number LoginManager shows.
        String userPhone = PhoneFormatter.getFormatNumber(userInfo.getAreaCode(), userInfo.getUserPhoneNum());
        String hidePhone = LoginManager.getInstance().getMaskedPhone();
        // The user's last icon appears only when the formatted number equals the masked one and
        // the icon URI is non-empty; any mismatch or empty icon falls back to the default
        // drawable.
        if (userPhone.equals(hidePhone)) {
            if (!CommonUtils.isEmpty(userInfo.getLastIcon())) {
                avatarIcon.setImageURI(Uri.parse(userInfo.getLastIcon()));
            } else {
                avatarIcon.setImageResource(R.drawable.psdk_my_main_login_img);
            }
        } else {
            avatarIcon.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        reloginNameText.setText(hidePhone);
        PassportHelper.buildMobileLinkedProtocolText(activity, protocolText);
    }

    public void initViews() {
        avatarIcon = (PDV) contentView.findViewById(R.id.phone_avatar_icon);
        reloginNameText = (TextView) contentView.findViewById(R.id.tv_relogin_name);
        TextView btnOneKeyLogin = (TextView) contentView.findViewById(R.id.tv_submit);
        TextView btnOtherPhoneLogin = (TextView) contentView.findViewById(R.id.tv_chg_login);
        protocolText = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        protocolCheckBox = (IconSelectCheckBox) contentView.findViewById(R.id.psdk_cb_protocol_info);
        // Wires the checkbox only inside PhoneAccountActivity, which supplies both the listener
        // and the first icon state.
        if(activity instanceof PhoneAccountActivity) {
            if(protocolCheckBox != null ) {
                protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) activity).onCheckedChangeListener);
                ((PhoneAccountActivity)activity).initSelectIcon(protocolCheckBox);
            }
        }
        btnOneKeyLogin.setOnClickListener(this);
        // Enabled unconditionally; the protocol check happens in onClick instead.
        btnOneKeyLogin.setEnabled(true);
        btnOtherPhoneLogin.setOnClickListener(this);
        otherWayView = (OWV) contentView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pingback code 1 marks leaving by back, while a one-tap tap sends 0.
            PingbackUtils.sendMobileLoginPingback(1);
            trackPageHide();
            if (PassportHelper.isSmsLoginDefault()) {
                if (activity != null) {
                    activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
                }
            } else {
                if (activity != null) {
                    activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
                }
            }
            // Always consumes the back key, even when activity is null and no page change happens.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {//一键登录
            // The protocol tip is shown at the checkbox and the method returns before any pingback
            // or authorization, but only when hosted in PhoneAccountActivity.
            if (activity instanceof PhoneAccountActivity && !ConfigManager.getInstance().isProtocolSelected()) {
                ToastUtils.showProtocolTip(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                return;
            }
            PingbackUtils.sendMobileLoginPingback(0);
            thirdLoginPresenter.mobileAuthorize(activity);

            // The login step is reset to 0 after authorization has been started.
            ConfigManager.getInstance().setLoginStep(0);
        } else if (id == R.id.tv_chg_login) {
            PingbackUtils.sendClickPingback("psprt_other", getRpage());
            ConfigManager.getInstance().setLoginStep(0);

            // Same routing as the back key, but activity is used without a null check here.
            if (PassportHelper.isSmsLoginDefault()) {
                activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            } else {
                activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            }
            trackPageHide();
        }
    }

    private void trackPageShow() {
        MobileLoginChecker.onMobilePageShow();
    }

    private void trackPageHide() {
        MobileLoginChecker.onMobilePageHide();
    }

    @Override
    protected void onLoginDeclined() {
        // A missing "actionid" extra defaults to 1, so only an explicit -2 goes to the UNDERLOGIN
        // page; anything else leaves through FingerLoginHelper.
        if(activity.getIntent().getIntExtra("actionid", 1) == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.exitLoginPage(activity);
        }
    }

    @Override
    protected String getRpage() {
        // Source pages 1, 2 and 3 map to quick_login2, 3 and 4; any other value, 0 included, gives
        // quick_login1.
        if(LoginManager.getInstance().getLoginSourcePage() == 1) {
            return "quick_login2";
        } else if(LoginManager.getInstance().getLoginSourcePage() == 2) {
            return "quick_login3";
        } else if(LoginManager.getInstance().getLoginSourcePage() == 3) {
            return "quick_login4";
        } else {
            return "quick_login1";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 7000 go only to ServiceRouter and never reach otherWayView.
        if (requestCode == 7000) {
            ServiceRouter.handleActivityResult(activity, resultCode, data);
            return;
        }
        if (otherWayView != null) {
            otherWayView.onThirdPartyActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    public void onThirdLoginFailed(int errorType, String code, String msg) {
        // The loading bar is hidden and the failure reported before any branch, so every path
        // below starts with no spinner.
        dismissLoading();
        ErrorReporter.getInstance().reportError(code, msg, "oneKey_auth");
        EventReporter.onLoginFailed(getRpage());
        LogUtils.log("LoginByMobileUI", "onThirdLoginFailed");
        // ServiceRouter gets the code first, with 13 as the last argument; if it handles it,
        // nothing else runs.
        if (ServiceRouter.handleErrorCode(activity, activity.getCurrentUIPage(), code, 13)) {
            return;
        } else if (SecondVerifyHelper.instance.isSecondVerifyCode(code)) {
            AccountCodeHandler handler = new AccountCodeHandler(activity);
            handler.handleCode(code, msg);
            return;
        }
        // An empty server message is replaced by the default failure string before the toast.
        msg = CommonUtils.isEmpty(msg) ? activity.getString(R.string.psdk_mobile_login_failed) : msg;
        ToastUtils.showToast(activity, msg);

        // Source page 3 falls back to registration; other sources take the same SMS or
        // phone-password routing as the back key.
        if (LoginManager.getInstance().getLoginSourcePage() == 3) {
            activity.replaceUIPage(UiId.REGISTER.ordinal(), true, null);
        } else if (PassportHelper.isSmsLoginDefault()) {
            activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
        } else {
            activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
        }
    }

    @Override
    public void onThirdLoginSuccess(int action) {
        // The action is recorded through PassportApi and also saved as a string in preferences
        // before the success toast.
        PassportApi.recordLoginAction(action);

        PassportPrefs.saveLoginAction(String.valueOf(action));
        ToastUtils.showToast(activity, activity.getString(R.string.psdk_login_success));

        FingerLoginHelper.exitLoginPage(activity);

        // The network refresh only runs if the user holder reports a logged-in state after the
        // page exit.
        if(CurrentUserHolder.isLoggedIn()) {
            NetworkHelper.getInstance().refresh();
        }
    }

    @Override
    public void onNewDevice() {
        PassportHelper.showLoginNewDevicePage(activity, getRpage());
    }

    @Override
    public void onNewDeviceH5() {
        activity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void onProtect(String cookie) {
        PassportHelper.showLoginProtectPage(activity, cookie, getRpage());
    }

    @Override
    public void onMustVerifyPhone() {
        // Both flags are set before the entrance page opens, so that page sees a required,
        // non-skippable phone check.
        LoginManager.getInstance().setNeedVerifyPhone(true);
        LoginManager.getInstance().setVerifyPhoneSkippable(false);
        activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void onRemoteSwitchOff(String title, String content) {
        // Only the content goes into the dialog; the title is not passed on.
        DialogHelper.showErrorDialog(activity, content, null);
    }

    @Override
    public void onShowRegisterDialog(String code, String msg) {
        // The dialog opens the same way whatever code and msg are.
        LoginDialogHelper.showRegisterDialog(activity);
    }
}
