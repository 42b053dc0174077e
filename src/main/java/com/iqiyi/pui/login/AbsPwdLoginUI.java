/*
 * Serves as the base password-login page: subclasses supply the phone number, area code, area name
 * and the alternative-login fragment. This class wires the password field, protocol checkbox, help
 * and forgot-password links, and sends the login through a LoginPresenterImpl that calls back into
 * the LoginView methods here. Clicking login requires the protocol to be accepted, then disables
 * the button and calls the presenter; hideLoading re-enables it. Outcomes branch into success
 * handling, error reactions keyed by server code, or verification pages whose activity results
 * retry the login with a token. Most callbacks return early once the fragment is no longer added.
 */
package com.iqiyi.pui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginPresenterImpl;
import com.iqiyi.passportsdk.login.contract.LoginPresenter;
import com.iqiyi.passportsdk.login.contract.LoginView;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.passportsdk.utils.TokenVerifyHelper;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.login.router.ServiceRouter;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

import psdk.v.OWV;

public abstract class AbsPwdLoginUI extends AbsLoginUI implements View.OnClickListener, LoginView {

    protected TextView loginView;
    protected TextView helpView;
    protected EditText pwdEdit;
    protected ImageView deleteView;
    protected OWV otherWayView;
    /**
     * Created in onViewCreated; every login attempt, the first one and each token retry, goes
     * through it.
     */
    private LoginPresenter presenter;
    /**
     * Looked up in initViews and may be null when the layout has no such view; it is also the
     * anchor for the protocol-not-accepted toast.
     */
    private IconSelectCheckBox protocolCheckBox;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a PhoneAccountActivity; initViews casts it again to
        // reach the activity's checkbox listener and icon setup.
        activity = (PhoneAccountActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView must be set before initViews, which looks every widget up in it.
        contentView = view;
        // Created before initViews so the presenter exists before any click can reach doLogin.
        presenter = new LoginPresenterImpl(this);
        initViews();
        PassportManager.client().loginListener().onLoginPageShow(activity.getIntent(), getRpage());
    }

    public void initViews() {
        otherWayView = (OWV) contentView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(getOtherWayFragment());
        helpView = contentView.findViewById(R.id.tv_help);
        loginView = contentView.findViewById(R.id.tv_login);
        pwdEdit = contentView.findViewById(R.id.et_pwd);

        protocolCheckBox = (IconSelectCheckBox) contentView.findViewById(R.id.psdk_cb_protocol_info);
        // The checkbox is optional; when present it shares the activity's change listener and
        // selection icon.
        if (protocolCheckBox != null) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) activity).onCheckedChangeListener);
            ((PhoneAccountActivity) activity).initSelectIcon(protocolCheckBox);
        }

        CheckBox showPwd = (CheckBox) contentView.findViewById(R.id.cb_show_passwd);
        TextView forgetPwdView = contentView.findViewById(R.id.tv_forget_pwd);
        deleteView = contentView.findViewById(R.id.img_delete_b);
        loginView.setOnClickListener(this);

        // The help and forgot-password branches both hide the same line_help divider, so disabling
        // either one removes it.
        if (PassportManager.config().isHelpEnabled()) {
            helpView.setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.line_help).setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        }

        if (PassportManager.config().isForgetPwdEnabled()) {
            forgetPwdView.setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.line_help).setVisibility(View.GONE);
            forgetPwdView.setVisibility(View.GONE);
        }

        deleteView.setOnClickListener(this);
        // Switches the field between visible and hidden password text, moves the cursor back to
        // the end of the text and saves the choice in PassportPrefs.
        showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackUtils.click("psprt_swvisi", getRpage());
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                pwdEdit.setSelection(pwdEdit.getText().length());
                PassportPrefs.setShowPwd(isChecked);
            }
        });

        // Restores the saved visibility; if setChecked then changes the box's state, the listener
        // above also runs and reapplies the same input type.
        boolean showPwdChecked = PassportPrefs.isShowPwd();
        if (showPwdChecked) {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        showPwd.setChecked(showPwdChecked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            // Login proceeds only with the protocol accepted; the button stays disabled until
            // hideLoading re-enables it.
            if (ConfigManager.getInstance().isProtocolChecked()) {
                setLoginEnabled(false);
                doLogin();
            } else {
                PassportHelper.hideSoftkeyboard(activity);
                ToastUtils.show(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            }
        } else if (id == R.id.tv_help) {
            PingbackUtils.click("psprt_help", getRpage());
            PassportManager.client().openHelp(activity);
        } else if (id == R.id.tv_forget_pwd) {
            onForgetPassword();
        } else if (id == R.id.img_delete_b) {
            pwdEdit.setText(null);
        }
    }

    private void doLogin() {
        // Tokens are cleared only for a fresh attempt; the token retries in onActivityResult and
        // loginWithToken skip this step.
        PassportHelper.clearAllTokens();
        PingbackUtils.click("login_btn", getRpage());
        // The area name goes onto the LoginManager singleton before the request is sent.
        LoginManager.getInstance().setAreaName(getAreaName());
        EventReporter.reportLogin(getRpage(), "ppwd");
        // The three-argument login carries no second token, unlike the retries.
        presenter.login(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString());
        PassportHelper.hideSoftkeyboard(activity);
    }

    /**
     * A null msg falls back to the default wrong-password text, which the P00119 case depends on.
     * The three buttons lead to SMS login, to the forgot-password flow, or only log a cancel
     * event; tag is the event page for all three.
     */
    private void showPwdWrongDialog(String msg, final String tag) {
        if (msg == null) {
            msg = activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        DialogHelper.showThreeButtonDialog(activity, tag, "", msg,
                activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1),
                activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2),
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.click("psprt_go2sl", tag);
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", getAreaCode());
                        bundle.putString("areaName", getAreaName());
                        // The phone is prefilled on the SMS page only when it is valid for the
                        // current area code; area code and name are always passed.
                        if (CommonUtils.isPhoneValid(getAreaCode(), getPhoneNumber())) {
                            bundle.putString("phoneNumber", getPhoneNumber());
                        }
                        activity.openUIPage(UiId.LOGIN_SMS.ordinal(), bundle);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.click("lost_pwd", tag);
                        onForgetPassword();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.click("psprt_cncl", tag);
                    }
                });
    }

    private void onForgetPassword() {
        PingbackUtils.click("psprt_findpwd", getRpage());
        PassportHelper.hideSoftkeyboard(activity);
        String pageName = getPageName();
        // Only the page name LoginByPhoneUI gets ModifyPwdCall type 1 and every other page gets 0;
        // both cases then open the same entrance page.
        switch (pageName) {
            case "LoginByPhoneUI":
                AccountApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(1));
                openModifyPwdPage();
                break;
            default:
                AccountApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(0));
                openModifyPwdPage();
                break;
        }
    }

    private void openModifyPwdPage() {
        activity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the alternative-login view whenever this fragment's view is destroyed.
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 retry with the same phone and password. The token from the returned intent
        // is added when there is one, and null is sent otherwise.
        if (requestCode == 2 || requestCode == 3) {
            // Retry the login with the token returned by the verification page
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String secondToken = data.getStringExtra("token");
                    presenter.login(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(),
                            secondToken);
                } else {
                    presenter.login(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(), null);
                }
            }
        } else if (requestCode == 7000) {
            ServiceRouter.handleActivityResult(activity, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            onLoginSuccess();
        }
        // Every result, whatever its code, is also passed to the alternative-login view for its
        // third-party logins.
        if (otherWayView != null) {
            otherWayView.onThirdPartyActivityResult(requestCode, resultCode, data);
        }
    }

    protected void setLoginEnabled(boolean enabled) {
        if (loginView != null) {
            loginView.setEnabled(enabled);
        }
    }

    @Override
    public void showLoading() {
        // Each presenter callback checks isAdded so a reply arriving after the fragment is
        // detached does no UI work.
        if (!isAdded()) {
            return;
        }
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) {
            return;
        }
        // Re-enables the login button that onClick disabled before calling the presenter.
        setLoginEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    public void showNetworkError() {
        if (!isAdded()) {
            return;
        }
        PingbackUtils.click("psprt_timeout", getRpage());
        ToastUtils.show(activity, R.string.psdk_tips_network_fail_and_try);
    }

    @Override
    public void onLoginSuccess() {
        // Tracking, the listener call, the toast and the caching below run even when the fragment
        // is detached; the isAdded check only skips the navigation that follows.
        PassportApi.setLoginType(0);
        PingbackUtils.show("mbapwdlgnok");
        PassportManager.client().loginListener().onLoginSuccess();
        ToastUtils.show(activity, activity.getString(R.string.psdk_login_success));
        // With a logged-in uid, the encoded phone is cached under that uid's key and the area code
        // is saved for it. Each step is skipped if the uid or its own value is empty.
        if (CurrentUserHolder.isLogin()) {
            String uid = CurrentUserHolder.getCurrentUser().getLoginResponse().getUserId();
            if (PsdkUtils.isNotEmpty(getPhoneNumber()) && !PsdkUtils.isEmpty(uid)) {
                CacheStore.put("SUCCESS_LOGIN_USER_PHONE", PhoneNumberHelper.encode(getPhoneNumber()), ResourceUrls.userKey(uid));
            }
            if (PsdkUtils.isNotEmpty(getAreaCode()) && !PsdkUtils.isEmpty(uid)) {
                ResourceUrls.saveAreaCode(uid, getAreaCode());
            }
        }
        if (!isAdded()) {
            return;
        }
        PassportHelper.hideSoftkeyboard(activity);
        // A forced password change takes precedence, then phone binding on the H5 or native page,
        // and only otherwise the multi-account check from AbsLoginUI.
        if (LoginManager.getInstance().isMustChangePwd()) {
            showMustChangePwdDialog();
        } else {
            if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
                if (PassportApi.isBindPhoneH5()) {
                    activity.replaceUIPage(UiId.BIND_PHONE_H5.ordinal(), true, null);
                } else {
                    activity.replaceUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), true, null);
                }
            } else {
                startPreLoginCheck();
            }
        }
    }

    private void showMustChangePwdDialog() {
        // For login actions 7, 17 and 30 the activity simply finishes. Any other action shows a
        // dialog whose first button opens the password change with ModifyPwdCall type 5 and whose
        // second finishes the activity.
        if (LoginManager.getInstance().getLoginAction() != 7
                && LoginManager.getInstance().getLoginAction() != 17
                && LoginManager.getInstance().getLoginAction() != 30) {
            DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_phone_my_account_mustchangepsw0),
                    getString(R.string.psdk_phone_my_account_mustchangepsw),
                    getString(R.string.psdk_phone_my_account_mustchangepsw1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackUtils.click("CoAttack_tip_chgpwd", "CoAttack_tip");
                            AccountApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                            activity.replaceUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), true, null);
                        }
                    }
                    , getString(R.string.psdk_phone_my_account_mustchangepsw3)
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackUtils.click("CoAttack_tip_cancel", "CoAttack_tip");
                            activity.finish();
                        }
                    }, "");
            PingbackUtils.show("CoAttack_tip");
        } else {
            activity.finish();
        }
    }

    @Override
    public void onLoginFailed(String code, String msg) {
        if (!isAdded()) {
            return;
        }
        handleLoginError(code, msg);
    }

    @Override
    public void onNewDeviceLogin() {
        if (!isAdded()) {
            return;
        }
        // Hides the keyboard before leaving for the new-device page so it does not stay open over
        // it.
        PingbackUtils.click("psprt_P00801", getRpage());
        PassportHelper.hideSoftkeyboard(activity);
        PassportHelper.showLoginNewDevicePage(activity, getRpage());
    }

    @Override
    public void onAccountVerify() {
        if (!isAdded()) {
            return;
        }
        PingbackUtils.click("psprt_P00803", getRpage());
        PassportHelper.hideSoftkeyboard(activity);
        activity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
    }

    @Override
    public void showProtectPage(String areaCode) {
        if (!isAdded()) {
            return;
        }
        // Stores the entered phone in ConfigManager before opening the protect page with the area
        // code the presenter supplied.
        ConfigManager.getInstance().setPhone(getPhoneNumber());
        PassportHelper.showLoginProtectPage(activity, areaCode, getRpage());
    }

    @Override
    public void onSwitchAccount() {
        if (!isAdded()) {
            return;
        }
        PingbackUtils.click("psprt_P00807", getRpage());
        PassportHelper.hideSoftkeyboard(activity);
        // Marks the flow as phone verification rather than second verification before opening the
        // verification entrance.
        LoginManager.getInstance().setSecondVerify(false);
        LoginManager.getInstance().setPhoneVerify(true);
        activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    @Override
    public void showVerifyDialog(String account) {
        if (!isAdded()) {
            return;
        }
        DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),
                getString(R.string.psdk_phone_my_account_cancel), null,
                getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                "");
    }

    @Override
    public void handleLoginResponse(UserInfo2 userInfo) {
        if (!isAdded()) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        // Level 3 goes straight to security verification. Otherwise type 11 verifies the token
        // with the device id and retries the login, and any other type opens slide inspection with
        // the response token.
        if (userInfo.getLevel() == 3) {
            showSecurityVerify();
        } else {
            int type = userInfo.getType();
            final String token = userInfo.getToken();
            LogUtils.log("AbsPwdLoginUI-->", "onP00223 token received");
            if (type == 11) {
                final String verifyChannel = CommonUtils.getDeviceId(activity);
                // Success is posted to the main handler before loginWithToken touches the
                // presenter and the password field; failure shows its toast through
                // showLoginFailure, which also posts.
                TokenVerifyHelper.verify(activity, token, verifyChannel, new PassportCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The success value is cast to String and used as the second token of the
                        // retry.
                        postLoginWithToken((String) o);
                    }

                    public void postLoginWithToken(String data) {
                        CommonUtils.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loginWithToken(data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(Object o) {
                        showLoginFailure();
                        EventReporter.reportLoginFailed(getRpage());
                        LogUtils.log("AbsPwdLoginUI-->", "onP00223 failed");
                    }
                });
            } else {
                PassportHelper.toSlideInspection(activity,
                        activity.getCurrentUIPage(), 3,
                        userInfo.getToken(), 0);
            }
        }
    }

    @Override
    public void handleAccountCode(String pu, String v_fc) {
        // A new AccountCodeHandler is built for each call, so nothing is kept between codes.
        new AccountCodeHandler(activity).handleCode(pu, v_fc);
    }

    private void showLoginFailure() {
        CommonUtils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity.getApplicationContext(), R.string.psdk_login_failure);
            }
        });
    }

    /**
     * Retries with the same phone and password plus the given token, without clearing tokens or
     * disabling the button first.
     */
    private void loginWithToken(String token) {
        presenter.login(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(), token);
    }

    protected abstract String getAreaCode();

    protected abstract String getAreaName();

    protected abstract String getPhoneNumber();

    @Override
    protected void onLoginDeclined() {
        // Login action -2 replaces the page with the under-login page; every other action
        // continues to fingerprint guidance.
        if (LoginManager.getInstance().getLoginAction() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerAfterLogin(activity);
        }
    }

    private void handleLoginError(String code, String msg) {
        // Every error code is reported first; the switch then picks the reaction. Unknown codes
        // show the message with the code appended, for example "Busy" and "P00999" give
        // "Busy(P00999)".
        PingbackUtils.error(getRpage(), code);
        switch (code) {
            // P00125 shows the server message in the wrong-password dialog, while P00119 passes
            // null to get the default text.
            case "P00125":
                PingbackUtils.show("al_fgtpwd");
                showPwdWrongDialog(msg, "al_fgtpwd");
                break;
            case "P00159":
                showSecurityVerify();
                break;
            // P00108 opens registration with the entered phone, area code and area name prefilled
            // and isBaseLine set.
            case "P00108":
                PingbackUtils.click("psprt_go2reg", "al_noreg");
                ToastUtils.show(activity, R.string.psdk_account_not_register);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBaseLine", true);
                bundle.putString("areaCode", getAreaCode());
                bundle.putString("areaName", getAreaName());
                bundle.putString("phoneNumber", getPhoneNumber());
                activity.openUIPage(UiId.REGISTER.ordinal(), bundle);
                break;
            case "P00117":
                PingbackUtils.show("al_ronpwd");
                ToastUtils.show(activity, msg);
                break;
            case "P00119":
                PingbackUtils.show("al_fgtpwd");
                showPwdWrongDialog(null, "al_fgtpwd");
                break;
            case "P02040":
                // P02040 is delegated to ServiceRouter along with the current page.
                ServiceRouter.handleErrorCode(activity, activity.getCurrentUIPage(), code, 1);
                break;
            default:
                ToastUtils.show(activity, msg + "(" + code + ")");
                break;
        }
    }

    private void showSecurityVerify() {
        // The to_verify_account and phoneNumber keys both carry the entered phone; the page is
        // opened by id 6100 rather than through UiId.
        Bundle bundle = new Bundle();
        bundle.putString("to_verify_account", getPhoneNumber());
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("areaName", getAreaName());
        bundle.putBoolean("security", true);
        activity.jumpToPageId(6100, false, false, bundle);
    }

    public IconSelectCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    protected abstract Fragment getOtherWayFragment();
}
