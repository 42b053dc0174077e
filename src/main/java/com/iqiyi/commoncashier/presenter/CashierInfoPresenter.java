/*
 * Fetches cashier information for an order and hands the outcome to a PadPayContract.View2. Each
 * outcome comes with the request time in milliseconds and an error tag. The constructor registers
 * the presenter with its view, so the callbacks from createOrder report back through that same
 * view. buildQrUrl only delegates URL building to CashierApi. Both callbacks skip reporting while
 * the view field is null.
 */
package com.iqiyi.commoncashier.presenter;

import android.app.Activity;

import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.contract.PadPayContract;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierTypeInfo;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class CashierInfoPresenter implements PadPayContract.Presenter {

    private PadPayContract.View2 view;

    /**
     * @param view 收银台view
     */
    public CashierInfoPresenter(PadPayContract.View2 view) {
        // The view must be non-null, since setPresenter is called on it at once so the view can
        // call back into this presenter.
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * 请求收银台信息
     *
     * @param activity  宿员Activity
     * @param orderinfo OrderSubmitParams实体
     */
    @Override
    public void createOrder(Activity activity, OrderSubmitParams orderinfo) {
        ApiRequest<CashierTypeInfo> cashierInfoRequest =
                CashierApi.buildOrderInfoRequestWithGpad(activity, orderinfo);
        // Captured before sending so both callbacks measure the round trip. Dividing the
        // nanosecond difference by 1,000,000 gives milliseconds: 350,000,000 ns becomes "350".
        final long startTime = System.nanoTime();
        cashierInfoRequest.sendRequest(new ApiCallback<CashierTypeInfo>() {
            @Override
            public void onResponse(CashierTypeInfo response) {
                long timedif = (System.nanoTime() - startTime) / 1000000;
                String costTime = "";//若统计时长小于等于0，则传空串
                if (timedif > 0) {
                    costTime = String.valueOf(timedif);
                }
                if (CashierInfoPresenter.this.view != null) {
                    // A null response, or a payload that is not a CashierInfo, is reported as a
                    // null result tagged "ShowDataNull".
                    if (response != null && response.cashierInfoObject instanceof CashierInfo) {
                        CashierInfo cashierinfo = (CashierInfo) response.cashierInfoObject;
                        CashierInfoPresenter.this.view.showPayResult(cashierinfo, costTime, "");
                    } else {
                        CashierInfoPresenter.this.view.showPayResult(null, costTime, "ShowDataNull");
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                long timedif = (System.nanoTime() - startTime) / 1000000;
                // Unlike the success path, which leaves an empty string, a sub-millisecond
                // duration here is reported as "-1".
                String costTime = "-1";//若统计时长小于等于0，则传默认值-1
                if (timedif > 0) {
                    costTime = String.valueOf(timedif);
                }
                String error = "";
                if (e != null && e.getMessage() != null) {
                    error = e.getMessage().trim();
                }
                if (CashierInfoPresenter.this.view != null) {
                    // The trimmed exception message is appended to the tag, so a message " timeout
                    // " yields "ErrorResponsetimeout". With no message the tag is just
                    // "ErrorResponse".
                    CashierInfoPresenter.this.view.showPayResult(null, costTime, "ErrorResponse" + error);
                }
            }
        });

    }

    /**
     * 拼装请求的url
     *
     * @param orderCode 订单号
     * @param txnId     交易号
     */
    @Override
    public String buildQrUrl(String orderCode, String txnId) {
        return CashierApi.buildQrCodeUrl(orderCode, txnId);
    }
}
