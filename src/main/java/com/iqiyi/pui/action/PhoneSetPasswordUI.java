/*
 * Shows a page for setting a password after phone verification. A text watcher scores the typed
 * text and keeps the delete button, strength bar and submit button in step with it. The submit
 * click checks the text and sends it through AccountApi, and both a successful submit and the back
 * key leave through exitToLogin. The score computed while typing is kept in a field and reported
 * by pingback only after the server accepts the password. Every pingback is tagged with a page
 * name chosen by the current verification scene.
 */
package com.iqiyi.pui.action;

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
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PasswordStrength;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.password.PasswordStrengthPage;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneSetPasswordUI extends PasswordStrengthPage {
    private TextView setPwdText;
    private EditText passwordInput;
    private TextView submitButton;
    private TextView skipButton;
    private CheckBox showPasswordCheckBox;
    /**
     * authCode, areaCode and phoneNumber are filled by readTransformData and stay null when the
     * activity passes no Bundle.
     */
    private String authCode;
    private String areaCode;
    private String phoneNumber;
    /**
     * Holds the latest score from PasswordStrength.evaluate, refreshed on every text change. The
     * success callback maps 1, 2 and 3 to pingbacks and sends none for any other value, such as
     * the initial 0.
     */
    private int strength = 0;
    private ImageView deleteButton;
    private View strengthLayout;
    /**
     * Set only by the skip button and read by handleKeyEvent to drop the back pingback.
     */
    private boolean skipped = false;
    /**
     * Read from the input on each submit click and passed by submitPassword to AccountApi.
     */
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verification_setpwd;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView must be set before initViews3, because every findViewById call there goes
        // through it.
        contentView = view;
        readTransformData();
        initViews3();
        bindListeners();
        // The keyboard is requested only after passwordInput has been looked up, since that is the
        // field passed in.
        PassportHelper.showSoftKeyboard(passwordInput, activity);
        onPageEnter();
    }

    private void initViews3() {
        // Runs the base page's own view setup before this page's lookups.
        super.initViews();
        setPwdText = contentView.findViewById(R.id.tv_setPwd_text);
        passwordInput = contentView.findViewById(R.id.et_passwd);
        submitButton = contentView.findViewById(R.id.tv_submit);
        skipButton = contentView.findViewById(R.id.tv_skip);
        showPasswordCheckBox =  contentView.findViewById(R.id.cb_show_passwd);
        strengthLayout = contentView.findViewById(R.id.registerStrengthLayout);
        deleteButton = contentView.findViewById(R.id.img_delete_b);
        // 不允许跳过时隐藏跳过按钮
        if(!PassportManager.getSettings().isSkipSetPwdAllowed()) {
            skipButton.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Scores the whole current text rather than the changed range, so the bar reflects
                // the full password.
                strength = PasswordStrength.evaluate(passwordInput.getText().toString());
                setStrengthLevel(strength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

                // The null check comes after the delete-button update, which already hides the
                // button when s is null.
                if(s == null) {
                    return;
                }

                // Submit is enabled for 1 to 20 characters. A 21-character text disables it, while
                // a 3-character text stays enabled and is rejected later by the 8-character check
                // in the click handler.
                boolean isEnable = s.toString().length() > 0 && s.toString().length() < 21;
                submitButton.setEnabled(isEnable);
                if(s.toString().length() > 0) {
                    strengthLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the strength bar's space, so the layout
                    // below does not shift when the field is emptied.
                    strengthLayout.setVisibility(View.INVISIBLE);
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. Empty text gives the too-short dialog, fewer than 8
                // characters gives a toast, and then validatePassword may return a message for an
                // error dialog. Only a null result reaches submitPassword.
                password = passwordInput.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    if(password.length() < 8) {
                        PingbackUtils.sendBlockPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                        ToastUtils.showToast(activity, getString(R.string.psdk_modify_pwd_apply_pwd_length));
                        return;
                    }
                    //校验密码，返回错误提示
                    String error = validatePassword(password);
                    if (error != null) {
                        DialogHelper.showErrorDialog(activity, error, null, "");
                    } else {
                        submitPassword();
                        return;
                    }
                } else {
                    PingbackUtils.sendBlockPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
                    DialogHelper.showErrorDialog(activity,  activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short), null, "");
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendBlockPingback("skipsetpwd", getRpage());
                // The flag is set before sendBackKey, so the psprt_back pingback is skipped if the
                // back key then reaches handleKeyEvent.
                skipped = true;
                activity.sendBackKey();
            }
        });

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PingbackUtils.sendBlockPingback("psprt_swvisi", getRpage());
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type switch.
                passwordInput.setSelection(passwordInput.getText().length());
                // Stores the choice so the next visit to this page starts in the same mode.
                PassportPrefs.setShowPassword(isChecked);
            }
        });

        // The input type is applied directly here because setChecked below fires the listener only
        // when the state actually changes. A stored value equal to the checkbox's current state
        // would otherwise leave the field's type unset.
        boolean isChecked = PassportPrefs.isShowPassword();
        if (isChecked) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        showPasswordCheckBox.setChecked(isChecked);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher with an empty Editable, which hides this
                // button and the strength bar and disables submit.
                passwordInput.setText(null);
            }
        });
    }

    private void exitToLogin() {
        // A page action of -2 swaps this page for UNDERLOGIN in the same activity; any other value
        // closes the activity.
        if(LoginManager.getInstance().getPageAction() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            activity.finish();
        }
    }

    private void submitPassword() {
        // The loading bar stays up until one of the three callbacks dismisses it.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().setPassword(password, true, new LoginCallback() {
            @Override
            public void onSuccess() {
                // Saved before the isAdded check, so the last login page is recorded even when
                // this page has already been detached.
                PassportPrefs.saveLastLoginPage("LoginByPhoneUI");
                // The response can arrive after the page has been detached. Each callback then
                // returns early and skips all UI work.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();

                switch (strength) {
                    case 1:
                        // 弱
                        PingbackUtils.sendBlockPingback("setpwd_weak", getRpage());
                        break;
                    case 2:
                        // 中
                        PingbackUtils.sendBlockPingback("setpwd_medium", getRpage());
                        break;
                    case 3:
                        // 强
                        PingbackUtils.sendBlockPingback("setpwd_strong", getRpage());
                        break;
                }
                // Success leaves the page the same way the back key does.
                exitToLogin();
            }

            @Override
            public void onFailed(String error, String msg) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // The error code is reported first, and then the server message is shown along
                // with the code and page name.
                PingbackUtils.sendErrorCodePingback(getRpage(), new String[] {error});
                DialogHelper.showErrorDialog(activity, msg, error, getRpage());
                // 设置风险密码
                if("P00148".equals(error)) {
                    if(LoginManager.getInstance().isOlVerifyScene()) {
                        PingbackUtils.sendPagePingback("ol_verification_setrskpwd");
                    } else if(LoginManager.getInstance().isAlVerifyScene()) {
                        PingbackUtils.sendPagePingback("al_verification_setrskpwd");
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // A network failure only shows a toast and leaves the page open, so the user can
                // submit again.
                PingbackUtils.sendBlockPingback("psprt_timeout", getRpage());
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }


    @Override
    protected String getPageName() {
        return "VerificationPhoneSetpwdUI";
    }

    @Override
    protected String getRpage() {
        // The ol scene is checked first, so its name wins if both checks are true; with neither
        // scene, the generic page name is used.
        if(LoginManager.getInstance().isOlVerifyScene()) {
            return "ol_verification_setpwd";
        } else if(LoginManager.getInstance().isAlVerifyScene()) {
            return "al_verification_setpwd";
        }
        return "verification_phone_setpwd";
    }

    private void readTransformData() {
        Object obj = activity.getTransformData();
        // Any transform data that is not a Bundle is ignored, leaving the three fields null.
        if(obj == null || ! (obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) obj;
        authCode = bundle.getString("authCode");
        areaCode = bundle.getString("areaCode");
        phoneNumber = bundle.getString("phoneNumber");
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is always consumed and exits through exitToLogin; other keys return false and are
        // left unhandled here.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(!skipped) {
                PingbackUtils.sendBlockPingback("psprt_back", getRpage());
            }
            exitToLogin();
            return true;
        }
        return false;
    }

}
