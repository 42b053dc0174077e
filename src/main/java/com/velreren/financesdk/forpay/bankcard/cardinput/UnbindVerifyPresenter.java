/*
 * Checks the wallet pay password before a card is unbound. The password, cookie and device id are
 * signed, packed as JSON, encrypted and sent to verifyWalletPassword. The optional listener hears
 * the pass or fail first, then the view either moves on or clears the entry and toasts.
 * submitPassword runs the same check.
 */
package com.velreren.financesdk.forpay.bankcard.cardinput;

import android.app.Activity;

import com.iqiyi.basepay.api.config.DeviceInfo;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.contract.password.PasswordPresenter;
import com.velreren.financesdk.forpay.bankcard.contract.password.PasswordView;
import com.velreren.financesdk.forpay.bankcard.model.WalletPwdInfo;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.net.http.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the wallet's pay password before a card is unbound; the listener hears whether it
 * passed.
 */
public class UnbindVerifyPresenter implements PasswordPresenter {
    private final Activity activity;
    private final PasswordView view;
    /**
     * Optional: when it is null, results reach only the view.
     */
    private OnVerifyListener listener;

    public interface OnVerifyListener {
        void onResult(boolean needRefresh);
    }

    public UnbindVerifyPresenter(Activity activity, PasswordView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    public void setOnVerifyListener(OnVerifyListener listener) {
        // Replaces any earlier listener; passing null turns the notice off.
        this.listener = listener;
    }

    @Override
    public void setFirstPassword(String password) {
        Map<String, String> params = new HashMap<>();
        String authCookie = LoginUtils.getAuthCookie();
        // The order matters: the sign is computed over these three entries and then added to the
        // same map, so the encrypted JSON holds all four.
        params.put("password", password);
        params.put("authcookie", authCookie);
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("sign", SignUtils.generateSign(params, authCookie));
        BankCardApi.verifyWalletPassword(CryptoToolbox.encryptData(JsonUtil.toJson(params)))
                .sendRequest(new ApiCallback<WalletPwdInfo>() {
                    @Override
                    public void onResponse(WalletPwdInfo info) {
                        view.dismissLoading();
                        boolean passed = info != null && "A00000".equals(info.code);
                        if (listener != null) {
                            // The listener is told before the view reacts, so it sees every reply,
                            // whether it passed or failed.
                            listener.onResult(passed);
                        }
                        if (passed) {
                            view.onNextStep();
                        } else {
                            view.clearInput();
                            // This reply type's text is read from info.message. A null reply falls
                            // back to the p_getdata_error string.
                            view.showToast(info == null ? activity.getString(AppResources.StringRes.p_getdata_error) : info.message);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.dismissLoading();
                        view.clearInput();
                        // Network errors clear the entry and show the network-error string. The
                        // listener is not called in this case.
                        view.showToast(activity.getString(AppResources.StringRes.p_network_error));
                    }
                });
    }

    @Override
    public void submitPassword(String orderCode, String password, String session) {
        // orderCode and session are not used; the password goes through the same wallet check.
        setFirstPassword(password);
    }
}
