/*
 * Runs the screen where a user sets a password, either right after phone registration or
 * verification or while binding a phone number. onViewCreated reads the transfer bundle, builds
 * the views for the page action and wires the listeners. Each keystroke updates the strength bars,
 * the clear button and whether submit is enabled. Submit checks the input, then calls setPassword
 * for action 1 or bindPhone for any other action; success goes through finishSetPassword or
 * goNextPage. The back key ends the flow, closes the activity or retries the bind, depending on
 * pageAction and on finishOnBack, which the failure callbacks set.
 */
package com.iqiyi.pui.password2;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PasswordStrength;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.password.PasswordStrengthPage;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Relies on members inherited from PasswordStrengthPage: contentView, activity, strengthBar1 to
 * strengthBar3, strengthTips, initViews, setStrengthLevel and validatePassword.
 */
public class PhoneSettingPwdUI extends PasswordStrengthPage {

    private TextView titleText;
    private EditText passwordEdit;
    private TextView submitButton;
    private TextView skipText;
    private CheckBox showPasswordBox;
    private ImageView clearButton;

    private String password;
    /**
     * Last result of PasswordStrength.calculate; after a successful setPassword, 1, 2 and 3 send
     * the weak, medium and strong pingbacks, and any other value sends none.
     */
    private int strength = 0;

    private String authCode;
    private String areaCode;
    private String phoneNumber;

    /**
     * Set by the skip link just before it sends a back key, so handleKeyEvent leaves out the
     * psprt_back pingback for that path.
     */
    private boolean skipped = false;

    // 1：注册后设置密码，9：验证后设置密码，其他：绑定手机
    private int pageAction;

    /**
     * Cleared whenever a submit starts and set only when bindPhone fails with P00183; it decides
     * whether back closes the activity or retries the bind.
     */
    private boolean finishOnBack = false;
    /**
     * Read from the bundle; together with the edit-info preference it sends the user to the
     * personal info page after the password is set.
     */
    private boolean isBaseLine;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_set_passwd;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stored before initViews2, because every findViewById there goes through contentView.
        this.contentView = view;

        // Must run before initViews2, since the title and the skip link depend on pageAction; if
        // the transfer data is not a Bundle, pageAction stays 0 and the page acts as the bind
        // flow.
        readTransformData();
        initViews2();
        initListeners();

        PassportHelper.showSoftKeyboard(passwordEdit, activity);

        onPageEnter();
    }

    private void initViews2() {
        super.initViews();
        titleText = (TextView) contentView.findViewById(R.id.tv_setPwd_text);
        passwordEdit = (EditText) contentView.findViewById(R.id.et_passwd);
        submitButton = (TextView) contentView.findViewById(R.id.tv_submit);
        skipText = (TextView) contentView.findViewById(R.id.tv_skip);
        showPasswordBox = (CheckBox) contentView.findViewById(R.id.cb_show_passwd);
        clearButton = (ImageView) contentView.findViewById(R.id.img_delete_b);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText(null);
            }
        });

        // Action 1 shows the registration-success title and keeps the skip link only if the UI
        // config allows skipping; every other action shows the bind-success title and hides skip.
        if (pageAction == 1) {
            titleText.setText(R.string.psdk_phone_my_account_reg_success);
            if (!PassportManager.getUiConfig().isSkipSetPwdEnabled()) {
                skipText.setVisibility(View.GONE);
            }
        } else {
            titleText.setText(R.string.psdk_phone_my_account_bind_success);
            skipText.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText instead of s and recomputes on every change, so the bars
                // always match the current text.
                strength = PasswordStrength.calculate(passwordEdit.getText().toString());
                setStrengthLevel(strength, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                if (s == null) {
                    return;
                }

                // Enables submit for 1 to 20 characters, so a 21-character password disables it;
                // the 8-character minimum is checked on click instead.
                final boolean validLength = (s.toString().length() > 0) && (s.toString().length() < 21);
                submitButton.setEnabled(validLength);
                final boolean nonEmpty = s.toString().length() > 0;

                // The strength bars and tips become INVISIBLE rather than GONE when the field is
                // empty, so they keep their layout space.
                setButtonsVisible(nonEmpty);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password = passwordEdit.getText().toString();

                // An empty password gets an error dialog and the same length pingback as a short
                // one.
                if (TextUtils.isEmpty(password)) {
                    PingbackUtils.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    DialogHelper.showErrorDialog(activity, activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                    return;
                }

                // 密码长度非法
                if (password.length() < 8) {
                    // Lengths 1 to 7 end here with a toast, for example a 7-character password; 8
                    // to 20 go on to validatePassword.
                    PingbackUtils.sendClick("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    ToastUtils.show(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                    return;
                }

                // A non-null result is the message that blocks submission; null lets it proceed.
                String errorInfo = validatePassword(password);
                if (errorInfo != null) {
                    DialogHelper.showErrorDialog(activity, errorInfo, null, "");
                    return;
                }

                // Action 1 sets the password on the new account; every other action sends it with
                // the phone credentials through bindPhone.
                if (pageAction == 1) {
                    submitNewPassword();
                } else {
                    submitBindPhone();
                }
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendClick("skipsetpwd", getRpage());
                // Only reachable with action 1, the only action that shows skip, so the back
                // handling then calls finishSetPassword without any password being set.
                skipped = true;
                activity.sendBackKey();
            }
        });

        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackUtils.sendClick("psprt_swvisi", getRpage());
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                passwordEdit.setSelection(passwordEdit.getText().length());

                PassportPrefs.setShowPassword(isChecked);
            }
        });

        // Restores the stored visibility choice, which the checkbox listener saves, so the field
        // and the checkbox agree when the page opens.
        boolean showPwd = PassportPrefs.isShowPassword();
        if (showPwd) {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        showPasswordBox.setChecked(showPwd);
    }

    private void setButtonsVisible(boolean visible) {
        if (visible) {
            strengthBar1.setVisibility(View.VISIBLE);
            strengthBar2.setVisibility(View.VISIBLE);
            strengthBar3.setVisibility(View.VISIBLE);
            strengthTips.setVisibility(View.VISIBLE);
        } else {
            strengthBar1.setVisibility(View.INVISIBLE);
            strengthBar2.setVisibility(View.INVISIBLE);
            strengthBar3.setVisibility(View.INVISIBLE);
            strengthTips.setVisibility(View.INVISIBLE);
        }
    }

    private void submitNewPassword() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Clears any finishOnBack left over from an earlier P00183 failure while this request is
        // in flight.
        setFinishOnBack(false);

        AccountApi.getInstance().setPassword(password, false, new LoginCallback() {
            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so it is recorded even if the page has already
                // been detached.
                PassportPrefs.saveLastLoginPage("LoginByPhoneUI");

                // The callback can arrive after the fragment is detached; in that case no dialogs
                // or activity UI are touched.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if (strength == 1) {
                    PingbackUtils.sendClick("setpwd_weak", getRpage());
                } else if (strength == 2) {
                    PingbackUtils.sendClick("setpwd_medium", getRpage());
                } else if (strength == 3) {
                    PingbackUtils.sendClick("setpwd_strong", getRpage());
                }

                finishSetPassword();
            }

            @Override
            public void onFailed(String code, String error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackUtils.sendError(getRpage(), new String[]{code});
                DialogHelper.showErrorDialog(activity, error, code, getRpage());

                // P00148 also sends a show pingback whose name depends on the verification mode,
                // online, al or neither.
                if ("P00148".equals(code)) {
                    if (LoginManager.getInstance().isOlVerify()) {
                        PingbackUtils.sendShow("ol_verification_setrskpwd");
                    } else if (LoginManager.getInstance().isAlVerify()) {
                        PingbackUtils.sendShow("al_verification_setrskpwd");
                    } else {
                        PingbackUtils.sendShow("set_pwd_rsk");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PingbackUtils.sendClick("psprt_timeout", getRpage());
                ToastUtils.show(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void finishSetPassword() {
        PassportApi.setState(0);

        // The registerid extra defaults to 0; only 1 fires the client's register callback and the
        // festival toast.
        int registerId = CommonUtils.getIntExtra(activity.getIntent(), "registerid", 0);
        if (registerId == 1) {
            PassportManager.getClientCallback().onRegisterSuccess(activity);
            ToastUtils.show(activity, R.string.psdk_phone_my_account_vip_festival);
        }
        PassportHelper.hideSoftkeyboard(activity);

        // The edit-info page is shown only when both the baseline flag and the preference are
        // true; otherwise goNextPage decides.
        if (isBaseLine && PassportPrefs.isEditInfoEnabled()) {
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("isBaseLine", isBaseLine);
            activity.replaceUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), true, bundle2);
        } else {
            goNextPage();
        }
    }

    private void goNextPage() {
        // A fromType of -2 replaces this page with the under-login page; any other value closes
        // the activity.
        if (LoginManager.getInstance().getFromType() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    private void submitBindPhone() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_tips_binding));
        setFinishOnBack(false);

        // The first argument is true only for action 9, the verify-then-set flow.
        AccountApi.getInstance().bindPhone(pageAction == 9, areaCode,
                phoneNumber, authCode, password, new LoginCallback() {
                    @Override
                    public void onSuccess() {

                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();

                        ToastUtils.show(activity, R.string.psdk_phone_my_account_bind_success);
                        PassportHelper.hideSoftkeyboard(activity);
                        goNextPage();
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        PingbackUtils.sendError(getRpage(), new String[]{code});

                        // An empty server message falls back to the generic bind-fail string,
                        // passing the code and rpage along.
                        if (CommonUtils.isEmpty(error)) {
                            DialogHelper.showErrorDialog(activity, activity.getString(R.string.psdk_phone_my_account_bind_fail), code, getRpage());
                        } else {
                            // For P00183 the dialog gets no code or rpage, and back then closes
                            // the activity instead of retrying the bind.
                            if ("P00183".equals(code)) {
                                DialogHelper.showErrorDialog(activity,
                                        error,
                                        null);
                                setFinishOnBack(true);
                            } else {
                                DialogHelper.showErrorDialog(activity, error, code, getRpage());
                            }
                        }
                        PassportHelper.hideSoftkeyboard(activity);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        ToastUtils.show(activity, R.string.psdk_phone_my_account_bind_fail);
                        PingbackUtils.sendClick("psprt_timeout", getRpage());
                        PassportHelper.hideSoftkeyboard(activity);
                    }
                });
    }

    private void setFinishOnBack(boolean finish) {
        this.finishOnBack = finish;
    }

    @Override
    protected String getRpage() {
        // Gives each action its own pingback page name; action 9 is further split by verification
        // mode.
        if (pageAction == 1) {
            return "set_pwd";
        } else if (pageAction == 9) {
            if (LoginManager.getInstance().isOlVerify()) {
                return "ol_verification_setpwd";
            } else if (LoginManager.getInstance().isAlVerify()) {
                return "al_verification_setpwd";
            } else {
                return "verification_setpwd";
            }
        } else {
            return "bn_set_pwd";
        }
    }

    private void readTransformData() {
        Object data = activity.getTransformData();
        if (data instanceof Bundle) {
            Bundle args = (Bundle) data;
            authCode = args.getString("authCode");
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
            // A missing key yields 0, which routes the page through the bind branches.
            pageAction = args.getInt("page_action_vcode");
            isBaseLine = args.getBoolean("isBaseLine");
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!skipped) {
                PingbackUtils.sendClick("psprt_back", getRpage());
            }

            // Actions 1 and 9 finish the flow even if no password was submitted; other actions
            // retry the bind with an empty password unless finishOnBack is set.
            if (pageAction == 1
                    || pageAction == 9) {
                finishSetPassword();
            } else {
                if (finishOnBack) {
                    activity.finish();
                } else {
                    // Clears any typed password, so the retried bind sends an empty one.
                    password = "";
                    submitBindPhone();
                }
            }
            // Returning true consumes the back key; every other key returns false and is left to
            // the caller.
            return true;
        }

        return false;
    }

    @Override
    protected String getPageName() {
        return "PhoneSettingPwdUI";
    }
}
