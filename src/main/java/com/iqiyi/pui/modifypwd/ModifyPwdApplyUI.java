/*
 * Collects the new password for a password change, rates its strength as it is typed and sends it
 * to the account API. The submit button is enabled only for lengths 1 to 20. A click first runs
 * the inherited validation, which shows its reason in a dialog; otherwise it shows a loading bar
 * and calls setPassword. Each result callback returns early once the fragment is detached, then
 * dismisses the loading bar. Success shows a toast and finishes the host activity, a server
 * failure sends an error event and shows the server's message, and a network error shows a retry
 * toast.
 */
package com.iqiyi.pui.modifypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.passportsdk.account.AccountApi;
import com.iqiyi.passportsdk.account.LoginCallback;
import com.iqiyi.passportsdk.account.PasswordStrength;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pui.password.PasswordStrengthPage;

import org.velreren.android.video.ui.account.R;

/**
 * The new password after the code check of the password change: it is sent as a modify and the
 * host closes.
 */
public class ModifyPwdApplyUI extends PasswordStrengthPage {

    private EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modify_pwd_apply;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before initViews and the lookups below, which all work from this view.
        contentView = view;
        initViews();
        passwordEdit = contentView.findViewById(R.id.et_pwd);
        final TextView submitButton = contentView.findViewById(R.id.tv_submit);
        // Disabled at the start because the watcher only runs once the text changes.
        submitButton.setEnabled(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The strength is recomputed from the whole text on every edit.
                setStrengthLevel(PasswordStrength.calculate(s.toString()), false);
                // Enabled for 1 to 20 characters: 20 characters enables the button, while 21 or an
                // empty field disables it.
                submitButton.setEnabled(s.length() > 0 && s.length() < 21);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString();
                // Null means the password passed; any other text is the reason it failed, and
                // nothing is sent.
                String errorInfo = validatePassword(password);
                if (errorInfo != null) {
                    DialogHelper.showErrorDialog(activity, errorInfo, null, "");
                    return;
                }
                submitPassword(password);
            }
        });
        onPageEnter();
    }

    private void submitPassword(String password) {
        // The loading bar stays up until one of the three callbacks dismisses it.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AccountApi.getInstance().setPassword(password, true, new LoginCallback() {
            @Override
            public void onSuccess() {
                // The answer can arrive after the user has left, so each branch checks isAdded
                // before it touches the activity.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastUtils.show(activity, R.string.psdk_modify_pwd_success);
                // Finishes the whole host activity, not just this page, which ends the password
                // change.
                activity.finish();
            }

            @Override
            public void onFailed(String code, String error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // The error event is tagged with this page's rpage and the server's code.
                PingbackUtils.sendError(getRpage(), new String[]{code});
                DialogHelper.showErrorDialog(activity, error, code, getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                ToastUtils.show(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_setpwd";
    }

    @Override
    protected String getPageName() {
        return "ModifyPwdApplyUI";
    }
}
