/*
 * Drives the identity-check page. Clicks arrive in onClick, which clears a field, asks the view
 * for its cancel dialog or back handling, or submits. goToPreviousStep fetches the account's
 * security info and hands it to the view on SUC00000. submitIdentity puts the view's real_name and
 * cert_num values into a map. buildContent then adds the auth cookie, device fields and a
 * signature, and encrypts the whole map as the request body. Both requests report back through
 * view callbacks; failures of the info request are dropped.
 */
package com.velreren.financesdk.forpay.pwd.bindphone;

import android.app.Activity;
import android.view.View;

import com.iqiyi.basepay.api.config.DeviceInfo;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.pwd.api.PwdApi;
import com.velreren.financesdk.forpay.pwd.contract.VerifyIdentityContract;
import com.velreren.financesdk.forpay.pwd.models.AccountInfo;
import com.velreren.financesdk.forpay.pwd.models.PasswordResult;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.net.http.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Identity check of the pwd flow: loads the account's security info, then sends the typed real
 * name and ID number to the security server.
 */
public class VerifyIdentityPresenter implements View.OnClickListener, VerifyIdentityContract.Presenter {
    private final Activity activity;
    private final VerifyIdentityContract.View2 view;

    public VerifyIdentityPresenter(Activity activity, VerifyIdentityContract.View2 view) {
        this.activity = activity;
        this.view = view;
        // Registers itself with the view at construction, so the view has its presenter as soon as
        // this object exists.
        view.setPresenter(this);
    }

    /** Signed with the auth cookie, sent as one encrypted content field. */
    static String buildContent(Map<String, String> params) {
        // The caller's map is changed in place and carries these fields afterwards.
        String authCookie = LoginUtils.getAuthCookie();
        params.put("authcookie", authCookie);
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("version", DeviceInfo.getVersion());
        // The sign must come after the three puts: it is computed over the map that already holds
        // authcookie, device_id and version. It is then added itself, so it is part of the
        // encrypted JSON.
        params.put("sign", SignUtils.generateSign(params, authCookie));
        return CryptoToolbox.encryptData(JsonUtil.toJson(params));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.p_w_name_close_img) {
            view.clearName();
        } else if (id == AppResources.IdRes.p_w_id_close_img) {
            view.clearId();
        } else if (id == AppResources.IdRes.p_w_next_btn) {
            submitIdentity();
        } else if (id == AppResources.IdRes.phoneRightTxt) {
            view.showCancelDialog();
        } else if (id == AppResources.IdRes.phoneTopBack) {
            view.onUiReady();
        }
    }

    @Override
    public void goToPreviousStep() {
        PwdApi.requestSecurityInfo(buildContent(new HashMap<String, String>())).sendRequest(new ApiCallback<AccountInfo>() {
            @Override
            public void onResponse(AccountInfo info) {
                // Only a non-null answer with code SUC00000 reaches the view; other codes and
                // network errors leave the page unchanged.
                if (info != null && "SUC00000".equals(info.code)) {
                    view.onFocusRequest(info);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
            }
        });
    }

    private void submitIdentity() {
        // With no active network the request is not sent and a toast is shown instead.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(AppResources.StringRes.p_network_error));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("real_name", view.saveViewState());
        params.put("cert_num", view.createViewState());
        // onSubmitSuccess runs before the request is sent, so it is called whatever the server
        // answers.
        view.onSubmitSuccess();
        PwdApi.requestIdentityValidate(buildContent(params)).sendRequest(new ApiCallback<PasswordResult>() {
            @Override
            public void onResponse(PasswordResult result) {
                if (result != null && "SUC00000".equals(result.code)) {
                    view.restoreViewState();
                } else {
                    // A null answer shows an empty message; otherwise the server's msg is shown.
                    view.showErrorMessage(result == null ? "" : result.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.showErrorMessage("");
            }
        });
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean shouldInterceptBack() {
        // Back is always claimed by this page.
        return true;
    }
}
