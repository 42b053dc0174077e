/*
 * Loads the order page for a cashier Uri and passes a CashierDetail to the OrderView, timing the
 * request and reporting the outcome through CashierPingbackHelper. A null Uri only calls
 * view.showLoading and sends nothing. Otherwise view.finishPay runs before the request is built.
 * On success the detail is shown and an empty result code is reported. When the payload is not a
 * CashierDetail, or the request fails, the view gets hideLoading then showLoading,
 * QidouCashierPingback.sendLoadFail is sent, and the code reported is "ShowDataNull" or
 * "ErrorResponse" plus the message.
 */
package com.iqiyi.commoncashier.presenter;

import android.net.Uri;

import com.iqiyi.basepay.pingback.CashierPingbackHelper;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.contract.OrderContract;
import com.iqiyi.commoncashier.model.CashierDetail;
import com.iqiyi.commoncashier.model.CashierTypeInfo;
import com.iqiyi.commoncashier.pingback.QidouCashierPingback;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class CashierPageLoader implements OrderContract.OrderPresenter {
    private OrderContract.OrderView view;

    /**
     * @param view 订单支付页面view
     */
    public CashierPageLoader(OrderContract.OrderView view) {
        this.view = view;
        // Registers with the view right away, so the view must be non-null.
        this.view.setPresenter(this);
    }

    /* 加载Uri对应的订单页面
     */
    public void loadCashierPage(final Uri uri) {
        if (uri == null) {
            this.view.showLoading();
            return;
        } else {
            this.view.finishPay();
        }
        ApiRequest<CashierTypeInfo> request =
                CashierApi.buildOrderInfoRequestFromUri(
                        this.view.getHostActivity(), uri);
        // Captured as finals for both callbacks. Either may be null when the parameter is absent,
        // and is passed on to the pingbacks as is.
        final String partner = uri.getQueryParameter("partner");
        final String cashierType = uri.getQueryParameter("cashierType");
        final long startTime = System.nanoTime();
        request.sendRequest(new ApiCallback<CashierTypeInfo>() {
            @Override
            public void onResponse(CashierTypeInfo response) {
                // Nanoseconds to milliseconds: 120,000,000 ns gives "120". A result of 0 keeps the
                // default "-1".
                long timedif = (System.nanoTime() - startTime) / 1000000;
                String costTime = "-1";//若统计时长小于等于0，则传默认值-1
                if (timedif > 0) {
                    costTime = String.valueOf(timedif);
                }
                CashierPageLoader.this.view.hideLoading();
                // The response must be non-null here, as its field is read directly. A null
                // payload, or one of another type, takes the failure branch.
                if (response.cashierInfoObject instanceof CashierDetail) {
                    CashierDetail cashierDetail = (CashierDetail) response.cashierInfoObject;
                    CashierPageLoader.this.view.showOrderParams(cashierDetail);
                    CashierPingbackHelper.sendLoadResult(cashierType, partner, "", costTime);
                } else {
                    CashierPageLoader.this.view.showLoading();
                    QidouCashierPingback.sendLoadFail(partner);
                    CashierPingbackHelper.sendLoadResult(cashierType, partner, "ShowDataNull", costTime);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                long timedif = (System.nanoTime() - startTime) / 1000000;
                String costTime = "-1";//若统计时长小于等于0，则传默认值-1
                if (timedif > 0) {
                    costTime = String.valueOf(timedif);
                }
                CashierPageLoader.this.view.hideLoading();
                CashierPageLoader.this.view.showLoading();
                QidouCashierPingback.sendLoadFail(partner);
                String error = "";
                if (e != null && e.getMessage() != null) {
                    error = e.getMessage().trim();
                }
                // The trimmed exception message follows the prefix; a message "Timeout" becomes
                // "ErrorResponseTimeout".
                CashierPingbackHelper.sendLoadResult(cashierType, partner, "ErrorResponse" + error, costTime);
            }
        });
    }
}
