/*
 * Drives an SMS-code card pay in two calls. requestSmsCode asks the server to send the code and
 * fills the view's pay info from the reply. submitSmsCode reads that pay info back from the view
 * and sends it with the typed code and device data to signAndPay. The latest request is kept so
 * destroy() can cancel it.
 */
package com.velreren.financesdk.forpay.bankcard.cardinput;

import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.bankcard.contract.SmsCodeContract;
import com.velreren.financesdk.forpay.bankcard.model.CardOrderStatusInfo;
import com.velreren.financesdk.forpay.bankcard.model.OrderChannelInfo;
import com.velreren.financesdk.forpay.bankcard.model.PayInfo;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

/**
 * SMS code of a card pay: asks the pay server to send the code, then signs and pays with it.
 */
public class SmsCodePresenter implements SmsCodeContract.Presenter {
    private final SmsCodeContract.View view;
    /**
     * Holds only the most recent request; each call overwrites it, so destroy() cancels just that
     * one.
     */
    private ApiRequest<?> pending;

    public SmsCodePresenter(SmsCodeContract.View view) {
        this.view = view;
    }

    @Override
    public void requestSmsCode(String orderCode, String cacheKey, String appId) {
        ApiRequest<OrderChannelInfo> request = BankCardApi.sendSmsCode(orderCode, cacheKey, AppConstants.getPlatform());
        pending = request;
        request.sendRequest(new ApiCallback<OrderChannelInfo>() {
            @Override
            public void onResponse(OrderChannelInfo info) {
                view.dismissLoading();
                if (info != null && "A00000".equals(info.code)) {
                    // The reply is stored on the view before the refresh, so the refreshed page
                    // and any later getPayInfo() see the new values.
                    view.fillPayInfo(info);
                    view.refreshView();
                } else {
                    // A null reply shows an empty message; otherwise the server's message is
                    // shown.
                    view.showError(info == null ? "" : info.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
                view.showError("");
            }
        });
    }

    @Override
    public void submitSmsCode(String appId, String smsCode, String deviceId, String macAddress, String imei) {
        // submitSmsCode depends on this pay info, which is expected to be filled by an earlier
        // requestSmsCode or by the page's caller.
        PayInfo payInfo = view.getPayInfo();
        // Sends the order code, cache key, transaction sequence and SMS key from the pay info,
        // with the typed code, the OS version, the device id and the IMEI.
        ApiRequest<CardOrderStatusInfo> request = BankCardApi.signAndPay(payInfo.order_code, payInfo.cache_key,
                AppConstants.getPlatform(), payInfo.trans_seq, payInfo.sms_key, smsCode, DeviceInfo.getOsVersion(null), deviceId, imei);
        pending = request;
        request.sendRequest(new ApiCallback<CardOrderStatusInfo>() {
            @Override
            public void onResponse(CardOrderStatusInfo info) {
                view.dismissLoading();
                if (info != null && "A00000".equals(info.code)) {
                    view.onPayResult(info);
                } else {
                    // A refused code refreshes the page before showing the error. A network error
                    // below only shows the error.
                    view.refreshView();
                    view.showError(info == null ? "" : info.msg);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.dismissLoading();
                view.showError("");
            }
        });
    }

    @Override
    public void destroy() {
        // Nothing has been sent yet if pending is null, so there is nothing to cancel.
        if (pending != null) {
            pending.cancel();
        }
    }
}
