/*
 * Pays a small-change order through the wallet server. loadOrderWithType runs a fingerprint check
 * on the order code and, on a signed challenge, calls pay with the type as auth type. pay stores
 * its password, challenge and auth type in fields before sending, and sorts the answer into
 * success, SMS risk check, rejected SMS code, retry and error. loadOrder asks for an SMS code, and
 * verifySmsCode sends pay again with the stored fields plus the SMS key and code, so it must
 * follow a pay on the same instance.
 */
package com.velreren.financesdk.forpay.smallchange.presenter;

import android.view.View;

import com.iqiyi.finance.callback.ActionCallback;
import com.iqiyi.finance.core.api.FingerprintHelper;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.sms.model.SmsSendModel;
import com.velreren.financesdk.forpay.smallchange.api.SmallChangeApi;
import com.velreren.financesdk.forpay.smallchange.contract.OrderContract;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;
import com.velreren.net.http.ApiCallback;

/**
 * Small-change pay of an order: the fingerprint signs the pay challenge (auth type from the
 * page), the wallet server pays; a risk answer asks for an SMS code and the pay is sent again
 * with it.
 */
public class PlusFingerprintPayPresenter implements OrderContract.OrderPresenter {
    protected final OrderContract.OrderView view;
    /**
     * Set by each pay call and reused by verifySmsCode; they stay empty until the first pay.
     */
    private String password = "";
    private String challenge = "";
    private String authType = "";

    public PlusFingerprintPayPresenter(OrderContract.OrderView view) {
        this.view = view;
    }

    @Override
    public void loadOrderWithType(final OrderInfoModel orderInfo, final int type) {
        FingerprintHelper.authenticate(orderInfo.getOrder_code(), new ActionCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String signedChallenge) {
                // The signed challenge arrives in onError; null or empty counts as a failed
                // fingerprint, and nothing is sent.
                if (signedChallenge == null || signedChallenge.isEmpty()) {
                    view.onFingerprintFailed();
                } else {
                    pay(orderInfo, "", signedChallenge, String.valueOf(type), "", "");
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** Sends the pay; the password, challenge and auth type are kept for an SMS retry. */
    protected void pay(OrderInfoModel orderInfo, String password, String challenge, String authType,
            String smsKey, String smsCode) {
        this.password = password;
        this.challenge = challenge;
        this.authType = authType;
        view.showLoading();
        SmallChangeApi.payWithCard(orderInfo.getCard_id(), password, orderInfo.getOrder_code(), smsKey, smsCode,
                challenge, authType).sendRequest(new ApiCallback<PayOrderInfo>() {
            @Override
            public void onResponse(PayOrderInfo info) {
                // A null body shows the data-error toast, not the network one.
                if (info == null) {
                    view.showToastRes(AppResources.StringRes.p_getdata_error);
                } else if ("A00000".equals(info.code)) {
                    view.finishSuccess();
                } else if ("RISK00001".equals(info.code)) {
                    // RISK00001 asks for an SMS check: the view receives sms_key, which later
                    // comes back as verifyToken to verifySmsCode.
                    view.onTokenReceived(info.sms_key, info.msg);
                } else if ("SMS00002".equals(info.code)) {
                    view.showToast(info.msg);
                    // SMS00002 toasts the server message and calls clearSmsDialog, keeping the
                    // stored pay fields for the next verifySmsCode.
                    view.clearSmsDialog();
                } else if ("RISK00002".equals(info.code)) {
                    view.showRetryDialog(info.msg);
                } else {
                    // Any other code hands the whole answer to the error dialog.
                    view.showErrorDialog(info);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.showToastRes(AppResources.StringRes.p_network_error);
            }
        });
    }

    @Override
    public void loadOrder(OrderInfoModel orderInfo) {
        SmallChangeApi.sendSmsCode(orderInfo.getOrder_code(), orderInfo.getMobile()).sendRequest(new ApiCallback<SmsSendModel>() {
            @Override
            public void onResponse(SmsSendModel result) {
                // A null answer or a code other than A00000 closes the SMS dialog and reports the
                // msg, or an empty text for null.
                if (result != null && "A00000".equals(result.code)) {
                    view.onSmsSent(result.sms_key);
                } else {
                    view.hideSmsDialog();
                    view.onError(result == null ? "" : result.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.hideSmsDialog();
                view.showToastRes(AppResources.StringRes.p_network_error);
            }
        });
    }

    @Override
    public void verifySmsCode(OrderInfoModel orderInfo, String verifyToken, String smsCode) {
        // Only the SMS key and code are new; password, challenge and auth type come from the last
        // pay call.
        pay(orderInfo, password, challenge, authType, verifyToken, smsCode);
    }

    /** The pay page's buttons are its dialogs'; it takes no clicks of its own. */
    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }
}
