/*
 * Runs the SMS login page. The user enters a phone number, accepts the protocol checkbox, requests
 * a code, and types it into a field that submits on its own once it holds six characters. The
 * phone number and the protocol choice are mirrored into ConfigManager so other pages see the same
 * values. A FragmentHandler drives the resend countdown, reporting back through the
 * CountdownListener methods. The static send time lets a new instance of the page pick up a
 * countdown still running. A successful code login goes through CurrentUserHolder.login, then
 * either finishes the login or moves on to a follow-up step, and subclasses can hide page sections
 * through the visibility hooks.
 */
package com.iqiyi.login.sms;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.iqiyi.login.LiteLoginDelegateProxy;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.login.router.ServiceRouter;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.callback.LoginCallback;
import com.iqiyi.passportsdk.callback.SmsCallback;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.psdk.base.command.ActionCallback;
import com.iqiyi.psdk.base.iface.SmsApi;
import com.iqiyi.psdk.base.switchlogin.ErrorReporter;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkDeviceInfo;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.res.PassportResources;

import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

/**
 * Implements CountdownListener so that countdownHandler can call back onCountdown on each tick and
 * onCountdownFinish when the countdown ends.
 */
public class LiteSmsLoginFragment extends LiteLoginArgs implements FragmentHandler.CountdownListener {
    //短信发送时间，统一使用
    public static long lastSendMillis;

    public static void show(LiteAccountActivity activity) {
        new LiteSmsLoginFragment().showPage(activity, "LiteSmsLoginUI");
    }

    public static void show(LiteAccountActivity activity, Bundle bundle) {
        newInstance(bundle).showPage(activity, "LiteSmsLoginUI");
    }

    public static LiteSmsLoginFragment newInstance(Bundle bundle) {
        LiteSmsLoginFragment fragment = new LiteSmsLoginFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Gates the phone field's focus listener. While false, focus changes leave the clear icon's
     * visibility untouched; the clear button sets it back to true.
     */
    private boolean focusEnabled = true;

    private boolean isFocusEnabled() {
        return focusEnabled;
    }

    protected void setFocusEnabled(boolean value) {
        focusEnabled = value;
    }

    /**
     * Local copy of the protocol choice that the submit button checks. It is kept equal to
     * ConfigManager by syncProtocolCheckBox and the checkbox listener.
     */
    private boolean protocolChecked = false;
    private ImageView phoneClearView;
    private EditText areaCodeInput;
    private IconSelectCheckBox protocolCheckBox;
    private View otherLoginView, bottomView, extraView;

    @Override
    protected View inflateContentView() {
        return View.inflate(activity, LiteLoginDelegateProxy.getInstance().getLayoutId(activity), null);
    }

    /**
     * This class sends message 1 to start or continue the countdown, after a code is sent or on
     * resume. It sends message 2 once a code-login attempt reports back; FragmentHandler decides
     * what each message does.
     */
    private final FragmentHandler countdownHandler = new FragmentHandler(this);

    @Override
    @NonNull
    public View createContentView(Bundle savedInstanceState) {
        View contentView = inflateContentView();

        View passportContent = activity.getContentView();

        // The hosting activity's content view is made visible every time this page builds its
        // view.
        passportContent.setVisibility(View.VISIBLE);

        otherLoginView = contentView.findViewById(PassportResources.IdRes2.psdk_other_login);

        otherLoginView.setVisibility(isOtherLoginVisible() ? View.VISIBLE : View.INVISIBLE);

        phoneClearView = (ImageView) contentView.findViewById(PassportResources.IdRes2.psdk_phone_clear);
        protocolCheckBox = LiteLoginDelegateProxy.getInstance().findCheckBox(contentView);
        // The checkbox is synced before its listener is attached, so this initial setChecked does
        // not pass through the listener.
        syncProtocolCheckBox();

        if (protocolCheckBox != null) {
            // Both branches write the local flag and ConfigManager, so the choice carries over to
            // other pages that read ConfigManager.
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


        // Clearing the number also re-enables the field and the focus gating, and drops the stored
        // phone and its encrypted flag. A prefilled, encrypted number therefore cannot be sent
        // after the user wipes it.
        phoneClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
                phoneInput.setEnabled(true);
                setFocusEnabled(true);
                ConfigManager.getInstance().setPhone("");
                ConfigManager.getInstance().setPhoneEncrypted(false);
            }
        });
        submitButton = (TextView) contentView.findViewById(PassportResources.IdRes2.tv_submit);
        //区号弹框显示文字
        areaCodeView = (TextView) contentView.findViewById(PassportResources.IdRes2.phone_my_account_region_choice);

        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.sendClick("", getPageName());

                PhoneFormatter.hideSoftkeyboard(activity);
                // KEY_STYLE is 2 in landscape and 1 otherwise. The request code 0 is not 7000, so
                // the result is handled by super.onActivityResult.
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                if (activity.isLandscapeMode()) {
                    intent.putExtra("KEY_STYLE", 2);
                } else {
                    intent.putExtra("KEY_STYLE", 1);
                }
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }
        });
        // Despite its name, this field holds the SMS verification code, not an area code: its text
        // is passed to submitPhoneWithCode as the code.
        areaCodeInput = (EditText) contentView.findViewById(PassportResources.IdRes2.et_areacode);
        applyInputStyle(areaCodeInput);
        areaCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login fires only when the length is exactly 6. Typing a seventh character does
                // nothing, while deleting back down to six triggers another attempt; clearing the
                // field (length 0) never does.
                if (s.length() == 6) {
                    submitPhoneWithCode(String.valueOf(s));
                }
            }
        });

        bottomView = contentView.findViewById(PassportResources.IdRes2.psdk_lite_bottom_view);
        bottomView.setVisibility(isBottomViewVisible() ? View.VISIBLE : View.INVISIBLE);

        phoneInput = (EditText) contentView.findViewById(PassportResources.IdRes2.et_phone);
        applyInputStyle(phoneInput);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the clear icon and, once the countdown is over, the submit button's
                // enabled state on every edit.
                refreshSendButton(String.valueOf(s));
                //过滤*自动输入
                if (!String.valueOf(s).contains("*")) {
                    ConfigManager.getInstance().setPhone(String.valueOf(s));
                    ConfigManager.getInstance().setPhoneEncrypted(false);
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With focus gating on, losing focus hides the clear icon, and gaining focus shows
                // it only if the field has text.
                if (isFocusEnabled()) {
                    if (!hasFocus) {
                        phoneClearView.setVisibility(View.INVISIBLE);
                    } else if (!PsdkUtils.isEmpty(phoneInput.getText().toString())) {
                        phoneClearView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Starts disabled; it is enabled by refreshSendButton after 60 seconds or by
        // onCountdownFinish, in both cases only if isSubmitEnabled allows it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending a code requires the protocol to be accepted; otherwise a toast is shown
                // anchored to the checkbox.
                if (protocolChecked) {
                    submitListener.onClick(v);
                } else {
                    ToastUtils.show(activity, protocolCheckBox, PassportResources.StringRes.psdk_not_select_protocol_info);
                }
            }
        });

        // Arguments are read before onInitViews, the input filter and onPrepareViews, so the
        // stored phone, areaCode and areaName are already set when those run.
        readArguments();
        onInitViews();
        applyInputFilter(phoneInput);

        onPrepareViews();
        // Re-evaluated after setup because the phone field may now hold a prefilled number.
        refreshSendButton(phoneInput.getText().toString());
        // 倒计时复原
        resumeCountdown();

        LiteLoginDelegateProxy.getInstance().bindView(activity, contentView, loginConfig, this);

        TextView protocolText = (TextView) contentView.findViewById(PassportResources.IdRes2.psdk_tv_protocol);
        PhoneFormatter.buildDefaultProtocolText(activity, protocolText);
        protocolText.setVisibility(isProtocolTextVisible() ? View.VISIBLE : View.INVISIBLE);

        extraView = LiteLoginDelegateProxy.getInstance().wrapView(contentView);
        if (extraView != null) {
            extraView.setVisibility(isExtraViewVisible() ? View.VISIBLE : View.INVISIBLE);
        }

        EventTracker.sendPage(getPageName());

        return wrapView(contentView);
    }

    /**
     * Restarts the countdown with the time left. For example, a code sent 25 seconds ago gives
     * setCountdown(35), followed by message 1; at 60 seconds or more nothing is scheduled.
     */
    private void resumeCountdown() {
        long seconds = elapsedSeconds();
        if (seconds < 60) {
            countdownHandler.setCountdown(60 - (int) seconds);

            countdownHandler.sendEmptyMessage(1);
        }
    }

    private long elapsedSeconds() {
        // abs keeps the value positive if the clock moved backwards. Integer division truncates,
        // so 1999 ms counts as 1 second.
        long mills = Math.abs(System.currentTimeMillis() - lastSendMillis);

        return mills / 1000;
    }

    /**
     * The clear icon uses GONE when the number is empty. The button is only touched when more than
     * 60 seconds have passed, so during a countdown (and at exactly 60) the countdown callbacks
     * own its state.
     */
    private void refreshSendButton(String phoneNumber) {
        boolean clearHidden = PsdkUtils.isEmpty(String.valueOf(phoneNumber));
        phoneClearView.setVisibility(clearHidden ? View.GONE : View.VISIBLE);

        long seconds = elapsedSeconds();
        if (seconds > 60) {
            submitButton.setEnabled(isSubmitEnabled());
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String phoneNumber = PsdkUtils.getBundleString(bundle, "phoneNumber");
            // A blank phone returns early, so areaCode and areaName are not read from the bundle
            // either.
            if (PsdkUtils.isBlank(phoneNumber)) {
                return;
            }
            boolean encrypt = PsdkUtils.getBundleBoolean(bundle, "phone_need_encrypt");

            ConfigManager.getInstance().setPhone(phoneNumber);
            ConfigManager.getInstance().setPhoneEncrypted(encrypt);
            areaCode = bundle.getString("areaCode");
            areaName = bundle.getString("areaName");
        }
    }


    @Override
    protected void onNextClick() {
        EventReporter.reportEvent(getPageName(), "");
        // Records login type 0 in ConfigManager before the code request starts.
        ConfigManager.getInstance().setLoginType(0);
        sendSmsCode();
    }

    /**
     * Checks the network first, then validates the number against the current areaCode; either
     * failure shows a toast and sends nothing.
     */
    private void sendSmsCode() {
        if (!isNetworkAvailable()) {
            ToastUtils.show(activity, PassportResources.StringRes.psdk_net_err);
            return;
        }
        phoneNumber = getInputPhone();
        if (!isValidPhone(areaCode, phoneNumber)) {
            ToastUtils.show(this.activity, PassportResources.StringRes.psdk_enter_correct_phonenum);
            return;
        }

        requestSmsVerify(phoneNumber);
    }

    /**
     * Shows the loading bar before the request. On a true result it goes straight to
     * startSmsVerify(false, false) without hiding the loading bar here. On false it hides the
     * loading bar and shows the register-protocol dialog, whose confirm button calls
     * startSmsVerify(true, false).
     */
    protected void requestSmsVerify(String phoneNumber) {
        PsdkDeviceInfo.logStart("LoginBySMSUI");
        showLoading();

        SmsApi.requestSmsCode(areaCode, phoneNumber, new PassportCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleResult(result);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    startSmsVerify(false, false);
                    return;
                }
                hideLoading();
                PhoneFormatter.hideSoftkeyboard(activity);
                DialogHelper.showRegisterProtocol(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.logEvent(getPageName());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSmsVerify(true, false);
                    }
                });
            }

            @Override
            public void onFailed(Object object) {
                // Specific failure strings are matched first and take their own paths. Any other
                // String is shown in an error dialog, and a non-String failure falls back to a
                // network toast.
                if ("".equals(object)) {
                    startSmsVerify(false, false);
                    return;
                }
                if ("".equals(object)) {
                    hideLoading();
                    ServiceRouter.navigate(activity, LiteSmsLoginFragment.this, "", 2);
                    return;
                }

                hideLoading();
                EventReporter.reportFailure(getPageName());
                if (object instanceof String) {
                    DialogHelper.showErrorDialog(activity, (String) object, null);
                } else {
                    ToastUtils.show(activity, PassportResources.StringRes.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * These visibility hooks all return true here; subclasses override them to hide a section, and
     * the views use INVISIBLE rather than GONE, so the layout space is kept.
     */
    protected boolean isProtocolTextVisible() {
        return true;
    }

    protected boolean isBottomViewVisible() {
        return true;
    }

    protected boolean isOtherLoginVisible() {
        return true;
    }

    protected boolean isExtraViewVisible() {
        return true;
    }

    /**
     * Empty hook called after the views are set up and before the send button is refreshed.
     */
    protected void onPrepareViews() {
    }


    @Override
    protected int getLoginType() {
        return 4;
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    protected boolean isNavigable() {
        return true;
    }

    /**
     * Moves focus to the code field, records the send time in the shared static field, and starts
     * the countdown ticking.
     */
    @Override
    protected void onSmsCodeSent() {
        if (areaCodeInput != null) {
            areaCodeInput.requestFocus();
        }
        lastSendMillis = System.currentTimeMillis();
        countdownHandler.sendEmptyMessage(1);
    }

    //登陆入口--根据短信验证码进行登陆
    private void submitPhoneWithCode(String smsCode) {
        phoneNumber = getInputPhone();
        if (!isValidPhone(areaCode, phoneNumber)) {
            ToastUtils.show(this.activity, PassportResources.StringRes.psdk_enter_correct_phonenum);
            clearAreaCodeInput();
            return;
        }

        loginWithSmsCode(phoneNumber, smsCode);
    }

    //根据短信登陆
    protected void loginWithSmsCode(String phoneNumber, String smsCode) {
        PsdkUtils.hideKeyboard(areaCodeInput);
        activity.showLoginLoadingBar(null);
        ErrorReporter.getInstance().reset("");

        areaCodeInput.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        NetworkHelper.getInstance().loginBySms(getRequestTag(),
                areaCode, phoneNumber, smsCode, new SmsCallback() {

                    @Override
                    public void onResult(String userId, boolean isRegister) {
                        handleLoginResult(userId, isRegister);
                        clearAreaCodeInput();
                    }

                    @Override
                    public void onFailed(final String code, final String message) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        clearAreaCodeInput();

                        if (!"".equals(code) && !"".equals(code)) {
                            // handleCodeWithCallback returns true when it handles the code itself;
                            // its callback then clears the phone and code fields and focuses the
                            // phone field. Unhandled codes fall back to a toast.
                            if (new AccountCodeHandler(activity).handleCodeWithCallback(code, message, new ActionCallback() {
                                @Override
                                public void onCallback() {
                                    clearPhoneInput();
                                    focusPhoneInput();
                                    clearAreaCodeInput();
                                }
                            })) {
                                return;
                            }
                            showToast(message);
                        } else {
                            DialogHelper.showErrorDialogNoLog(activity, message, null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        clearAreaCodeInput();
                        activity.dismissLoadingBar();
                        showToast(getString(PassportResources.StringRes.psdk_net_err));
                    }
                });
    }

    //清楚区号栏的验证码
    public void clearAreaCodeInput() {
        if (areaCodeInput != null) {
            areaCodeInput.setText("");
        }
    }

    //清楚手机号
    private void clearPhoneInput() {
        // Also resets phoneNumber. The phone watcher then stores "" in ConfigManager, since the
        // empty text contains no '*'.
        if (phoneInput != null) {
            phoneInput.setText("");
            phoneNumber = "";
        }
    }

    private void focusPhoneInput() {
        if (phoneInput != null) {
            phoneInput.requestFocus();
        }
    }

    //根据短信验证码登陆成功后的回调
    private void handleLoginResult(String userId, final boolean isRegister) {
        CurrentUserHolder.login(userId, true, "", isRegister, new LoginCallback() {
            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // On failure, the loading bar is dismissed and message 2 is sent to
                // countdownHandler before the error message is shown.
                countdownHandler.sendEmptyMessage(2);
                showToast(message);
            }

            @Override
            public void onSuccess() {
                sendDefaultPingback();
                PsdkDeviceInfo.logEnd("LoginBySMSUI");
                String uid = CurrentUserHolder.getUser().getLoginResponse().getUserId();
                ResourceUrls.setUserId(uid);
                ResourceUrls.saveUser(uid, areaCode);

                if (!isAdded()) {
                    return;
                }
                countdownHandler.sendEmptyMessage(2);
                PhoneFormatter.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                ToastUtils.show(activity, isRegister ?
                        PassportResources.StringRes.psdk_phone_my_account_reg_success :
                        PassportResources.StringRes.psdk_login_success);
                // User info is fetched only after a registration, and only if the user is now
                // logged in.
                if (isRegister && CurrentUserHolder.isLoggedIn()) {
                    NetworkHelper.getInstance().fetchUserInfo();
                }
                // Any one of these conditions ends the flow at once, for example any landscape
                // login or any plain login of an existing account. Only a portrait registration
                // with the delegate's login enabled and auto login not disabled goes on to
                // showNextStep.
                if (activity.isLandscapeMode() || !isRegister
                        || activity.isDegrade()
                        || !LiteLoginDelegateProxy.getInstance().isLoginEnabled()
                        || ConfigManager.getInstance().isAutoLoginDisabled()) {
                    //登陆完成
                    finishLogin();
                    return;
                }
                //判断是否显示短信登陆成功后的其他设置
                showNextStep();
                LiteLoginDelegateProxy.getInstance().isSmsLogin(activity);
            }


            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // Same cleanup as the failure path, followed by the generic network-error toast.
                countdownHandler.sendEmptyMessage(2);
                showToast(getString(PassportResources.StringRes.psdk_net_err));
            }
        });
    }

    private void showToast(String message) {
        ToastUtils.show(activity, message);
    }

    private boolean isValidPhone(String areaCode, String phoneNumber) {
        return PsdkUtils.isValidPhone(areaCode, phoneNumber);
    }


    @Override
    public void onInitViews() {
        super.onInitViews();
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(null);
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBack() {
        EventReporter.logEvent("onBackKeyEvent" + getPageName());
        goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 7000 is handed to ServiceRouter; every other result, including the
        // area-code picker's request 0, goes to the superclass.
        if (requestCode == 7000) {
            ServiceRouter.handleActivityResult(activity, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Each tick disables the button and shows the seconds left. Ticks arriving after the fragment
     * is detached are ignored.
     */
    @Override
    public void onCountdown(int countdown) {
        if (!isAdded()) {
            return;
        }
        submitButton.setEnabled(false);
        submitButton.setText(getString(PassportResources.StringRes.psdk_send_count_authcode, countdown));
    }


    /**
     * Restores the default label but re-enables the button only if isSubmitEnabled allows it, so
     * an invalid input keeps it disabled.
     */
    @Override
    public void onCountdownFinish() {
        if (!isAdded()) {
            return;
        }
        if (isSubmitEnabled()) {
            submitButton.setEnabled(true);
        }
        submitButton.setText(getString(PassportResources.StringRes.psdk_bind_phone_number_get_msg_text));
    }

    /**
     * bottomView is null until createContentView has run, so calls made before that are ignored.
     */
    @Override
    public void setBottomViewHidden(boolean hidden) {
        if (bottomView == null) {
            return;
        }
        bottomView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * These three pingback methods currently send the same event fields with the page name.
     */
    public void sendPingbackPage() {
        EventTracker.sendPingback("", "Passport", getPageName());
    }

    public void sendPingbackClick() {
        EventTracker.sendPingback("", "Passport", getPageName());
    }

    public void sendPingbackExit() {
        EventTracker.sendPingback("", "Passport", getPageName());
    }

    /**
     * 默认发送Pingback
     */
    public void sendDefaultPingback() {
        EventTracker.sendPage("");
    }

    /**
     * 同步协议选择checkbox
     */
    public void syncProtocolCheckBox() {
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

    /**
     * 获取协议选择View
     */
    public IconSelectCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }
}
