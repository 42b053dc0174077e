package com.iqiyi.pui.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.psdk.device.AccountCodeHandler;
import com.iqiyi.login.router.ServiceRouter;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.bean.UserInfo2;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginPresenterImpl;
import com.iqiyi.passportsdk.login.contract.LoginPresenter;
import com.iqiyi.passportsdk.login.contract.LoginView;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.DeviceUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PhoneMasker;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.passportsdk.utils.TokenVerifyHelper;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.res.PassportResources;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

public abstract class AbsLitePasswordLoginUI extends LiteBaseFragment implements View.OnClickListener, LoginView {

    protected LiteOwvView otherWayView;
    private View rootView;

    private LoginPresenter presenter;
    private View forgetPwdView;

    private EditText phoneEdit;
    private EditText pwdEdit;

    private ImageView clearPhoneButton;
    private ImageView clearPwdButton;

    /**
     * control if phone and pwdEdit can be modified
     */
    private boolean inputEnabled = true;
    protected TextView regionView;
    private String areaCode;
    private TextView loginButton;
    private View bottomLayout;
    private boolean pwdNotEmpty;
    private String areaName;

    private boolean protocolChecked = false;

    private IconSelectCheckBox protocolCheckBox;
    protected int showType;

    protected View inflateLayout() {
        if (activity.isCenterView()) {
            return View.inflate(activity, R.layout.psdk_lite_password_land, null);
        } else {
            return View.inflate(activity, R.layout.psdk_lite_password, null);
        }
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        activity.getContentView().setVisibility(View.VISIBLE);
        rootView = inflateLayout();
        readArguments();
        presenter = new LoginPresenterImpl(this);

        loginButton = rootView.findViewById(R.id.tv_login);
        protocolCheckBox = rootView.findViewById(R.id.psdk_cb_protocol_info);
        initProtocolState();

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
        loginButton.setOnClickListener(this);
        pwdEdit = rootView.findViewById(R.id.et_pwd);
        clearPwdButton = rootView.findViewById(R.id.img_delete_b);

        forgetPwdView = rootView.findViewById(R.id.tv_forget_pwd);
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFindPwd();
            }
        });
        clearPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEdit.setText("");
            }
        });
        // this could be overridden by non-normal UI
        initPhoneViews();
        initRegion();
        PingbackUtils.sendPageShow(getPingbackPage());
        return wrapView(rootView);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            showType = args.getInt("show_type");
        }
    }

    protected boolean isFullScreenType() {
        return showType == 1;
    }


    public void initPhoneViews() {
        bottomLayout = rootView.findViewById(R.id.psdk_bottom_layout);
        regionView = rootView.findViewById(R.id.phone_my_account_region_choice);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                if (activity.isCenterView()) {
                    intent.putExtra("KEY_STYLE", 2);
                } else {
                    intent.putExtra("KEY_STYLE", 1);
                }
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }
        });

        clearPhoneButton = rootView.findViewById(R.id.img_delete_t);
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText(null);
                ConfigManager.getInstance().setLastPhone("");
                ConfigManager.getInstance().setPhoneEncrypted(false);
                ConfigManager.getInstance().setLocalPhoneChosen(false);
                ConfigManager.getInstance().setLocalPhone("");
                phoneEdit.setEnabled(true);
                setInputEnabled(true);
            }
        });

        TextView psdkProtocolView = rootView.findViewById(R.id.psdk_tv_protocol);
        PhoneFormatter.buildDefaultProtocolText(activity, psdkProtocolView);
        phoneEdit = rootView.findViewById(R.id.et_phone);
        attachContentView(phoneEdit);
        fillSavedPhone(phoneEdit);
        updateClearPhoneButton(phoneEdit.getText());

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearPhoneButton(s);
                updateLoginButton();
                if (PsdkUtils.isEmpty(String.valueOf(s))
                        || CommonUtils.isPhoneInput(String.valueOf(s))) {
                    ConfigManager.getInstance().setLastPhone(String.valueOf(s));
                    ConfigManager.getInstance().setPhoneEncrypted(false);
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!isInputEnabled()) {
                    return;
                }
                if (!hasFocus) {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                } else {
                    if (!PsdkUtils.isEmpty(phoneEdit.getText().toString())) {
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearPwdButton.setVisibility(View.VISIBLE);
                } else {
                    clearPwdButton.setVisibility(View.GONE);
                }
                if (s == null) {
                    return;
                }
                pwdNotEmpty = s.toString().length() != 0;
                updateLoginButton();

            }
        });

        attachContentView(pwdEdit);
        pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearPwdButton.setVisibility(View.INVISIBLE);
                } else {
                    if (!PsdkUtils.isEmpty(pwdEdit.getText().toString())) {
                        clearPwdButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        final CheckBox cbShowPwd = rootView.findViewById(R.id.cb_show_passwd);
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                pwdEdit.setSelection(pwdEdit.getText().length());
                PassportPrefs.setShowPassword(isChecked);
            }
        });
        boolean isShow = PassportPrefs.isShowPassword();
        if (isShow) {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        cbShowPwd.setChecked(isShow);
        initThirdLoginViews();
        otherWayView = rootView.findViewById(R.id.other_lite_way_view);
        initOtherLiteWay();
    }

    protected void initOtherLiteWay() {
        otherWayView.bindCallback(this, activity.getThirdLoginPresenter(), getPingbackPage());
    }


    private void updateClearPhoneButton(Editable s) {
        if (s != null && s.length() > 0) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        } else {
            clearPhoneButton.setVisibility(View.GONE);
        }
    }

    private void initThirdLoginViews() {
        TextView psdkSmsView = rootView.findViewById(R.id.psdk_change_left_tv);
        psdkSmsView.setText(getSmsLoginText());
        psdkSmsView.setOnClickListener(this);
        if (MobileLoginChecker.isMobileLoginAvailable(activity)) {
            TextView psdkMobileView = rootView.findViewById(R.id.psdk_change_middle_tv);
            View imgOne = rootView.findViewById(R.id.psdk_change_middle_line);
            imgOne.setVisibility(View.VISIBLE);
            psdkMobileView.setVisibility(View.VISIBLE);
            psdkMobileView.setText(getString(R.string.psdk_login_by_mobile));
            psdkMobileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackUtils.sendBlockClick(getOcPingback(), "Passport", getPingbackPage());
                    MobileLoginChecker.loginByMobile(activity, AbsLitePasswordLoginUI.this);
                }
            });
        }
        if (FingerLoginHelper.isFingerLoginAvailable(activity)) {
            TextView psdkFingerView = rootView.findViewById(R.id.psdk_change_right_tv);
            View imgTwo = rootView.findViewById(R.id.psdk_change_right_line);
            psdkFingerView.setVisibility(View.VISIBLE);

            psdkFingerView.setText(getString(R.string.psdk_login_by_finger));
            imgTwo.setVisibility(View.VISIBLE);
            psdkFingerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!protocolChecked) {
                        ToastUtils.showViewTip(activity, protocolCheckBox, PassportResources.StringRes.psdk_not_select_protocol_info);
                        return;
                    }
                    PingbackUtils.sendBlockClick(getFingerPingback(), "Passport", getPingbackPage());
                    FingerLoginHelper.startFingerLogin(activity, true, true);
                }
            });
            FingerLoginHelper.checkAndShowFingerLogin(activity, false);
        }
    }

    protected String getSmsLoginText() {
        return getString(R.string.psdk_login_by_sms);
    }

    private boolean isAccountValid() {
        String phoneNumber = getPhoneInput();
        boolean isPassWordValid = false;
        if (!CommonUtils.isEmpty(phoneNumber)) {
            if (DeviceUtils.isAccountCheckSkipped()) {
                isPassWordValid = true;
            } else {
                if (!phoneNumber.contains("*")) {
                    if (PsdkUtils.isPhoneNumber(phoneNumber) || CommonUtils.isValidAccountName(phoneNumber)) {
                        isPassWordValid = true;
                    }
                } else {
                    ConfigManager configManager = ConfigManager.getInstance();
                    if (configManager.isPhoneEncrypted() || configManager.isLocalPhoneChosen()) {
                        isPassWordValid = true;
                    } else {
                        isPassWordValid = false;
                    }
                }
            }
        }
        return isPassWordValid;
    }

    protected void fillSavedPhone(EditText editText) {
        if (editText == null) {
            return;
        }
        String phoneNumber;
        ConfigManager configManager = ConfigManager.getInstance();
        phoneNumber = configManager.getLastPhone();
        if (!PsdkUtils.isEmpty(phoneNumber)) {
            if (configManager.isPhoneEncrypted()) {
                phoneNumber = PhoneFormatter.getFormatNumber("", phoneNumber);
            }
            editText.setText(phoneNumber);
            editText.setSelection(editText.getText().length());
            if (phoneNumber.contains("*")) {
                //if it is the******num, do not edit it for the user.
                setInputEnabled(false);
                editText.setEnabled(false);
            }
        }
    }

    private void initRegion() {
        String region = PassportPrefs.getRegionCode();
        areaName = PassportPrefs.getRegionName();
        if (!TextUtils.isEmpty(region)) {
            areaCode = region;
            regionView.setText("+" + areaCode);
        } else {
            boolean isTWCard = PassportManager.getInstance().isTaiwanMode();
            areaCode = isTWCard ? "886" : "86";
            areaName = activity.getString(isTWCard ? R.string.psdk_phone_my_setting_region_taiwan : R.string.psdk_phone_my_setting_region_mainland);
            regionView.setText("+" + areaCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.regionCode;
                updateLoginButton();
                regionView.setText("+" + areaCode);
                PassportPrefs.setRegionCode(areaCode);
                PassportPrefs.setRegionName(region.regionName);
                areaName = region.regionName;
            }
        } else if ((requestCode == 1501 || requestCode == 1502)
                && resultCode == Activity.RESULT_OK) {
            String token = data != null ? data.getStringExtra("token") : null;
            doLogin(token);
        } else if (requestCode == 7000) {
            ServiceRouter.handleActivityResult(activity, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == 102) {
            onLoginSuccess();
        }
    }

    private void updateLoginButton() {
        setLoginEnabled(pwdNotEmpty && isAccountValid());
    }


    protected void setLoginEnabled(boolean enabled) {
        if (loginButton != null) {
            loginButton.setEnabled(enabled);
        }
    }

    @Override
    public void showLoading() {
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
        setLoginEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    public void showNetworkError() {
        if (!isAdded()) {
            return;
        }
        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);

    }

    @Override
    public void onLoginSuccess() {
        if (!isAdded()) {
            return;
        }
        PassportApi.setLoginState(0);
        PingbackUtils.sendPageShow(getScsPingback());
        PassportManager.getInstance().getLoginCallback().notifyLoginSuccess();
        ToastUtils.showToastText(activity, getString(PassportResources.StringRes.psdk_login_success));
        String userId = CurrentUserHolder.getCurrentUser().getLoginResponse().getUserId();
        ResourceUrls.saveLastUserId(userId);
        ResourceUrls.saveUserAreaCode(userId, getAreaCode());
        PassportHelper.hideSoftkeyboard(activity);
        if (!LoginManager.getInstance().needChangePassword()) {
            if (PassportHelper.isNeedToBindPhoneAfterLogin()) {
                if (PassportApi.isOverseasUser()) {
                    PassportHelper.toAccountActivity(activity, 8);
                } else {
                    PassportHelper.toAccountActivity(activity, 3);
                }
                finishPage();
            } else {
                finishLogin();
            }
        } else {
            handleMustChangePwd();
        }
    }

    private void handleMustChangePwd() {
        if (LoginManager.getInstance().getLoginAction() == 7
                || LoginManager.getInstance().getLoginAction() == 17
                || LoginManager.getInstance().getLoginAction() == 30) {
            activity.finish();
        } else {
            DialogHelper.showTwoButtonDialog(activity,
                    getString(R.string.psdk_phone_my_account_mustchangepsw0),
                    getString(R.string.psdk_phone_my_account_mustchangepsw),
                    getString(R.string.psdk_phone_my_account_mustchangepsw1),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackUtils.sendClick("CoAttack_tip_chgpwd", "CoAttack_tip");
                            AccountApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
                            PassportHelper.toAccountActivity(activity, 15);
                            finishPage();
                        }
                    },
                    getString(R.string.psdk_phone_my_account_mustchangepsw3),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PingbackUtils.sendClick("CoAttack_tip_cancel", "CoAttack_tip");
                            activity.finish();
                        }
                    }, "");
            PingbackUtils.sendBlockShow("CoAttack_tip");
        }
    }

    @Override
    public void onLoginFailed(String errCode, String message) {
        if (!isAdded()) {
            return;
        }
        handleErrorCode(errCode, message);
    }

    @Override
    public void onNewDeviceLogin() {
        if (!isAdded()) {
            return;
        }
        PingbackUtils.sendClick("psprt_P00801", getPingbackPage());
        PassportHelper.hideSoftkeyboard(activity);
        PassportHelper.showLoginNewDevicePage(activity, getPingbackPage());
    }

    @Override
    public void onAccountVerify() {
        if (!isAdded()) {
            return;
        }
        PingbackUtils.sendClick("psprt_P00803", getPingbackPage());
        PassportHelper.hideSoftkeyboard(activity);
        PassportHelper.toAccountActivity(activity, 29);
        finishPage();
    }

    /**
     * 保护模式，显示相应的页面
     */
    @Override
    public void showProtectPage(String displayType) {
        if (!isAdded()) {
            return;
        }
        PassportHelper.showLoginProtectPage(activity, displayType, getPingbackPage());
    }

    @Override
    public void onSwitchAccount() {
        if (!isAdded()) {
            return;
        }
        PingbackUtils.sendClick("psprt_P00807", getPingbackPage());
        PassportHelper.hideSoftkeyboard(activity);
        LoginManager.getInstance().setRiskVerifying(false);
        LoginManager.getInstance().setSwitchAccount(true);
        PassportHelper.toAccountActivity(activity, 16);
        finishPage();
    }

    @Override
    public void showVerifyDialog(String tips) {
        if (!isAdded()) {
            return;
        }
        DialogHelper.showTwoButtonDialog(activity,
                getString(R.string.psdk_verification_phone_entrance_title),
                getString(R.string.psdk_system_preserve),
                getString(R.string.psdk_phone_my_account_cancel), null,
                getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishPage();
                    }
                }, "");

    }

    @Override
    public void handleLoginResponse(final UserInfo2 userInfo) {
        if (!isAdded()) {
            return;
        }
        if (userInfo != null) {
            if (userInfo.getVerifyType() == 3) {
                setLoginEnabled(true);
                gotoSlideVerify();
            } else {
                int level = userInfo.getLevel();
                final String token = userInfo.getToken();
                LogUtils.log("AbsLiteSuperPwdLoginUI", "onP00223 token received");
                if (level == 11) {
                    String imei = CommonUtils.getDeviceId(activity);
                    TokenVerifyHelper.verify(activity, token, imei, new PassportCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            final String newToken = (String) data;
                            CommonUtils.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    doLogin(newToken);
                                }
                            });
                        }

                        @Override
                        public void onFailed(Object data) {
                            showLoginFailToast();
                            EventReporter.reportLoginEnd(getPingbackPage());
                            LogUtils.log("AbsLiteSuperPwdLoginUI", "onP00223 failed");
                        }
                    });
                } else {
                    PassportHelper.toSlideInspection(activity, this, 1502, token, 0);
                }
            }
        }
    }

    @Override
    public void handleAccountCode(String code, String msg) {
        new AccountCodeHandler(activity).handleCode(code, msg);
    }

    private void showLoginFailToast() {
        CommonUtils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity.getApplicationContext(), R.string.psdk_login_failure);
            }
        });
    }

    private void doLogin(String token) {
        presenter.login(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString(), token);
    }

    private void handleErrorCode(String errCode, String message) {
        if (CommonUtils.isEmpty(errCode)) {
            errCode = "";
        }
        PingbackUtils.sendErrorCodes(getPingbackPage(), new String[]{errCode});
        switch (errCode) {
            case "P00108":
                PingbackUtils.sendClick("psprt_go2reg", "al_noreg");
                if (isPhoneMasked() || CommonUtils.isEmailAccount(getPhoneInput())) {
                    ToastUtils.showToastText(activity, message);
                } else {
                    ToastUtils.showToast(activity, R.string.psdk_account_not_register);
                    Bundle sendBundle = new Bundle();
                    sendBundle.putBoolean("isBaseLine", true);
                    sendBundle.putString("areaCode", getAreaCode());
                    sendBundle.putString("areaName", getAreaName());
                    sendBundle.putString("phoneNumber", getPhoneNumber());
                    LiteSmsLoginFragment.show(activity, sendBundle);
                    finishPage();
                }
                break;
            case "P00117":
                PingbackUtils.sendBlockShow("al_ronpwd");
                ToastUtils.showToastText(activity, message);
                break;
            case "P00119":
                PingbackUtils.sendBlockShow("al_fgtpwd");
                showPwdWrongDialog(null, "al_fgtpwd");
                break;
            case "P00125":
                PingbackUtils.sendBlockShow("al_fgtpwd");
                showPwdWrongDialog(message, "al_fgtpwd");
                break;
            case "P00159":
                gotoSlideVerify();
                break;
            case "P02040":
                ServiceRouter.handleErrorCode(activity, activity.getCurentLiteDialog(), errCode, 1);
                break;
            default:
                ToastUtils.showToastText(activity, message + "(" + errCode + ")");
                break;
        }

    }

    private void showPwdWrongDialog(String toastMessage, final String r) {
        String message = toastMessage;
        if (message == null) {
            message = activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        }
        DialogHelper.showThreeButtonDialog(activity, r, "", message,
                activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn1),
                activity.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_btn2),
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.sendClick("psprt_go2sl", r);
                        Bundle sendBundle = new Bundle();
                        sendBundle.putString("areaCode", getAreaCode());
                        sendBundle.putString("areaName", getAreaName());
                        String phoneNumber = getPhoneNumber();
                        if (CommonUtils.isValidPhone(getAreaCode(), phoneNumber)) {
                            sendBundle.putString("phoneNumber", phoneNumber);
                        }
                        LiteSmsLoginFragment.show(activity, sendBundle);
                        finishPage();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.sendClick("lost_pwd", r);
                        gotoFindPwd();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackUtils.sendClick("psprt_cncl", r);
                    }
                }
        );
    }

    private void gotoFindPwd() {
        PingbackUtils.sendClick("psprt_findpwd", getPingbackPage());
        PsdkUtils.hideSoftKeyboard(pwdEdit);
        gotoFindPwdPage();
    }

    private void gotoFindPwdPage() {
        PassportHelper.toAccountActivity(activity, 48);
    }

    private void gotoSlideVerify() {
        //need slider verify
        Bundle bundle = new Bundle();
        String phoneNumber = getPhoneNumber();
        bundle.putString("to_verify_account", phoneNumber);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("areaName", getAreaName());
        bundle.putBoolean("security", true);
        activity.jumpToPageId(6100, false, false, bundle);
    }

    @Override
    protected void onBack() {
        EventReporter.reportLoginEnd(getPingbackPage());
        finishPage();
    }

    private String getAreaCode() {
        return areaCode;
    }

    private String getAreaName(){
        return areaName;
    }

    private String getPhoneNumber() {
        String input = getPhoneInput();
        if (PsdkUtils.isEmpty(input)) {
            return "";
        }
        //input is not "" in this case
        if (!input.contains("*")) {
            return input;
        }
        //it is masked phone
        ConfigManager config = ConfigManager.getInstance();
        String apiPhone = config.getLastPhone();
        String localPhone = config.getLocalPhone();
        String apiCompare = PhoneFormatter.getFormatNumber("", apiPhone);
        if (apiCompare.equals(input)) {
            return apiPhone;
        }
        String localCompare = PhoneMasker.mask(localPhone);
        if (localCompare.equals(input)) {
            return localPhone;
        }
        return input;
    }

    private String getPhoneInput() {
        return phoneEdit.getText().toString();
    }

    private boolean isPhoneMasked() {
        String input = phoneEdit.getText().toString();
        return !PsdkUtils.isEmpty(input) && input.contains("*");
    }

    private boolean isInputEnabled() {
        return inputEnabled;
    }

    protected void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    @Override
    public void setBottomViewHidden(boolean hidden) {
        if (bottomLayout == null) {
            return;
        }
        bottomLayout.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_login) {
            if (protocolChecked) {
                setLoginEnabled(false);
                PingbackUtils.sendBlockClick(getLoginPingback(), "Passport", getPingbackPage());
                ConfigManager.getInstance().setLoginType(0);
                doPwdLogin();
            } else {
                ToastUtils.showViewTip(activity, protocolCheckBox, PassportResources.StringRes.psdk_not_select_protocol_info);
            }
        } else if (id == R.id.psdk_change_left_tv) {
            PingbackUtils.sendBlockClick(getMsgPingback(), "Passport", getPingbackPage());
            LiteSmsLoginFragment.show(activity);
            ConfigManager.getInstance().setLoginType(0);
            finishPage();
        }
    }

    private void doPwdLogin() {
        PassportHelper.clearAllTokens();
        if (isNetworkAvailable()) {
            //had network
            LoginManager.getInstance().setAreaName(getAreaName());
            PsdkUtils.hideSoftKeyboard(pwdEdit);
            EventReporter.reportLoginStart(getPingbackPage(), "ppwd");
            presenter.login(getAreaCode(), getPhoneNumber(), pwdEdit.getText().toString());
        } else {
            ToastUtils.showToast(activity, R.string.psdk_net_err);
            setLoginEnabled(true);
        }
    }

    public void initProtocolState() {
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

    public IconSelectCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    public String getPingbackPage() {
        return "pssdkhf-psph";
    }

    public String getLoginPingback() {
        return "pssdkhf-psphlg";
    }

    public String getMsgPingback() {
        return "pssdkhf-psph-msg";
    }

    public String getOcPingback() {
        return "pssdkhf-psph-oc";
    }

    public String getFingerPingback() {
        return "pssdkhf-psph-f";
    }

    public String getScsPingback() {
        return "pssdkhf-psphscs";
    }
}
