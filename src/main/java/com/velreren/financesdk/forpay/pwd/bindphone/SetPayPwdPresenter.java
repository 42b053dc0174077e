/*
 * Drives a two-step password entry. The pay keyboard fills a shared buffer, and each dismiss with
 * six digits counts as one entry. The first entry is held until a second one matches it. A match
 * builds the request body and picks set, change or reset by the current account type, while a
 * mismatch, a server error or a failed call returns to the first step.
 */
package com.velreren.financesdk.forpay.pwd.bindphone;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.pwd.api.PwdApi;
import com.velreren.financesdk.forpay.pwd.contract.SetPayPwdContract;
import com.velreren.financesdk.forpay.pwd.models.PasswordResult;
import com.velreren.financesdk.forpay.smallchange.SmallChangeLauncher;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.velreren.financesdk.forpay.util.ActivityUtils;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * New pay password: six digits typed on the pay keyboard, typed again to confirm, then sent
 * to the security server (set 1000, change 1001, reset 1002). Success closes the flow and tells
 * the caller of ExternalJumpUtil.toSetPayPassword (code 1).
 */
public class SetPayPwdPresenter implements View.OnClickListener, SetPayPwdContract.Presenter {
    private static final int PASSWORD_LENGTH = 6;

    private final Activity activity;
    private final SetPayPwdContract.View2 view;
    /**
     * Digit buffer shared with KeyboardUtil, emptied at each bindKeyboard.
     */
    private final StringBuilder input = new StringBuilder();
    /**
     * Null while the first entry is awaited; it holds that entry during the confirm step.
     */
    private String firstPassword;

    public SetPayPwdPresenter(Activity activity, SetPayPwdContract.View2 view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void bindKeyboard(final LinearLayout keyboardLayout, EditText pwdEditText) {
        input.setLength(0);
        KeyboardUtil.attach(activity, pwdEditText, false, PASSWORD_LENGTH, new KeyboardListener() {
            @Override
            public void onKey(int key, Object data) {
                KeyboardUtil.inputKey(keyboardLayout, input, key, data);
            }

            @Override
            public void onCreated() {
                KeyboardUtil.bindInput(keyboardLayout, input);
            }

            @Override
            public void onDismiss() {
                // A dismiss with fewer than six digits is ignored, so closing the keyboard early
                // neither stores nor submits anything.
                if (input.length() == PASSWORD_LENGTH) {
                    onPasswordTyped(input.toString());
                }
            }
        });
    }

    private void onPasswordTyped(String password) {
        // Example: 123456 then 123456 submits. 123456 then 654321 shows the not-same toast and
        // drops the held entry, so both must be typed again.
        if (firstPassword == null) {
            firstPassword = password;
            view.setFirstStep(false);
        } else if (TextUtils.equals(firstPassword, password)) {
            submitPassword(password);
        } else {
            ToastUtils.showToast(activity, activity.getString(AppResources.StringRes.p_w_pwd_not_same));
            goToPreviousStep();
        }
    }

    private void submitPassword(String password) {
        // When offline, only the toast is shown, and the first entry stays held for another
        // confirm attempt.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(AppResources.StringRes.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("token", view.getToken());
        params.put("card_id", view.saveViewState());
        params.put("real_name", view.createViewState());
        ApiRequest<PasswordResult> request;
        // 1001 adds the old password and uses the modify call, and 1002 uses retrieve. Any other
        // type, 1000 included, uses set. All three bodies go through
        // VerifyIdentityPresenter.buildContent.
        if (AccountTypeUtils.getAccountType() == 1001) {
            params.put("old_password", view.getOldPassword());
            request = PwdApi.requestModifyPassword(VerifyIdentityPresenter.buildContent(params));
        } else if (AccountTypeUtils.getAccountType() == 1002) {
            request = PwdApi.requestRetrievePassword(VerifyIdentityPresenter.buildContent(params));
        } else {
            request = PwdApi.requestSetPassword(VerifyIdentityPresenter.buildContent(params));
        }
        // The view is told before the request is sent. restoreViewState runs first in onResponse
        // but not in onErrorResponse.
        view.onSubmitSuccess();
        request.sendRequest(new ApiCallback<PasswordResult>() {
            @Override
            public void onResponse(PasswordResult result) {
                view.restoreViewState();
                // Only the code SUC00000 counts as success. A null result or any other code shows
                // the server message (empty for null) and restarts the entry.
                if (result != null && "SUC00000".equals(result.code)) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(activity, result.msg);
                    }
                    // The wallet callback is optional. When set, it gets 1 with an empty message
                    // before the activity closes.
                    if (SmallChangeLauncher.walletCallback != null) {
                        SmallChangeLauncher.walletCallback.onPayWayResult(1, "");
                    }
                    ActivityUtils.finishActivity(activity);
                } else {
                    view.showErrorMessage(result == null ? "" : result.msg);
                    goToPreviousStep();
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.showErrorMessage("");
                goToPreviousStep();
            }
        });
    }

    @Override
    public void goToPreviousStep() {
        // Clearing the held entry makes the next six digits count as a first entry again.
        firstPassword = null;
        view.setFirstStep(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.phoneTopBack) {
            view.onUiReady();
        } else if (id == AppResources.IdRes.phoneRightTxt) {
            view.showCancelDialog();
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean shouldInterceptBack() {
        return true;
    }
}
