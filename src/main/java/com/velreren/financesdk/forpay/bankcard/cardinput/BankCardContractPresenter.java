/*
 * Runs the SMS step of a card contract payment. requestSmsCode asks the pay server to send a code
 * and, on success, keeps the returned channel info. payWithSmsCode then sends the typed code with
 * that info; on success it passes the result to the card flow's callback and closes the activity.
 * requestSmsCode must therefore succeed before payWithSmsCode is called. Any failure, including a
 * network error, shows an error on the fragment with the server's message or "".
 */
package com.velreren.financesdk.forpay.bankcard.cardinput;

import android.app.Activity;

import com.iqiyi.basepay.user.LoginUtils;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.model.ContractStatusInfo;
import com.velreren.financesdk.forpay.bankcard.model.OrderChannelInfo;
import com.velreren.financesdk.forpay.bankcard.pages.BankCardContractFragment;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.financesdk.forpay.util.ActivityUtils;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.net.http.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay of an order by SMS with the card contract: the pay server sends the code, the typed code
 * signs (when asked) and pays; the result goes to the caller of the card flow (1 paid).
 */
public class BankCardContractPresenter {
    private final Activity activity;
    private final BankCardContractFragment view;
    /**
     * Set only by a successful SMS request. A failed request keeps the earlier value, so a resend
     * passes on the last good cache key.
     */
    private OrderChannelInfo channel;

    public BankCardContractPresenter(Activity activity, BankCardContractFragment view) {
        this.activity = activity;
        this.view = view;
        // Registers with the view at once, so the view can call back into this presenter as soon
        // as it exists.
        view.setPresenter(this);
    }

    public void requestSmsCode(String orderCode) {
        // The first request has no channel yet, so it sends an empty cache key.
        BankCardApi.sendSmsCode(orderCode, channel == null ? "" : channel.cache_key, AppConstants.getPlatform())
                .sendRequest(new ApiCallback<OrderChannelInfo>() {
                    @Override
                    public void onResponse(OrderChannelInfo info) {
                        // "A00000" is the server's success code; any other code, or no body,
                        // counts as failure.
                        if (info != null && "A00000".equals(info.code)) {
                            channel = info;
                            view.onSmsSent(info);
                        } else {
                            view.showError(info == null ? "" : info.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        view.showError("");
                    }
                });
    }

    public void payWithSmsCode(String orderCode, String contract, String smsCode) {
        String authCookie = LoginUtils.getAuthCookie();
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", authCookie);
        params.put("order_code", orderCode);
        params.put("contract", contract);
        params.put("sms_code", smsCode);
        params.put("platform", AppConstants.getPlatform());
        // Without an earlier successful SMS request, these three fields are left out of the
        // request.
        if (channel != null) {
            params.put("cache_key", channel.cache_key);
            params.put("trans_seq", channel.trans_seq);
            params.put("sms_key", channel.sms_key);
        }
        // The sign is computed over every parameter put so far, so it must come last; a parameter
        // added after it would not be covered.
        params.put("sign", SignUtils.generateSign(params, authCookie));
        BankCardApi.smsCardPay(params).sendRequest(new ApiCallback<ContractStatusInfo>() {
            @Override
            public void onResponse(ContractStatusInfo info) {
                if (info != null && "A00000".equals(info.code)) {
                    // The server's JSON data goes to the flow's callback together with result code
                    // 1.
                    BankCardNavigator.notifyCallback(1, info.jsonData);
                    ActivityUtils.finishActivity(activity);
                } else {
                    view.showError(info == null ? "" : info.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.showError("");
            }
        });
    }
}
