/*
 * Fetches recharge information for a source and pack type and reports it to a ConfirmView along
 * with the elapsed time and an error tag. buildSign only delegates to
 * CashierApi.buildRechargeCodeUrl and returns the URL string it builds. The constructor registers
 * the presenter with the view. Each callback skips reporting while the view field is null.
 */
package com.iqiyi.commoncashier.presenter;

import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.contract.ConfirmContract;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class PayDetailPresenter implements ConfirmContract.ConfirmPresenter {
    private ConfirmContract.ConfirmView view;

    /**
     * @param view 支付方式、金额选取view
     */
    public PayDetailPresenter(ConfirmContract.ConfirmView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * 发起请求并回调view
     *
     * @param from
     * @param packType
     */
    @Override
    public void showMessage(String from, String packType) {
        ApiRequest<QidouInfo> qidouInfoRequest = CashierApi.buildRechargeInfoRequest(from, packType);
        final long startTime = System.nanoTime();
        qidouInfoRequest.sendRequest(new ApiCallback<QidouInfo>() {
            @Override
            public void onResponse(QidouInfo response) {

                // Elapsed milliseconds from the nanosecond timer: 80,000,000 ns gives "80". A
                // value of 0 keeps "-1".
                long timedif = (System.nanoTime() - startTime) / 1000000;
                String costTime = "-1";//若统计时长小于等于0，则传默认值-1
                if (timedif > 0) {
                    costTime = String.valueOf(timedif);
                }
                if (PayDetailPresenter.this.view != null) {
                    // The response is forwarded unchecked, so a null response reaches the view
                    // with an empty tag.
                    PayDetailPresenter.this.view.showConfirmResult(response, costTime, "");
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                long timedif = (System.nanoTime() - startTime) / 1000000;
                String costTime = "-1";//若统计时长小于等于0，则传默认值-1
                if (timedif > 0) {
                    costTime = String.valueOf(timedif);
                }
                String error = "";
                if (e != null && e.getMessage() != null) {
                    error = e.getMessage().trim();
                }
                if (PayDetailPresenter.this.view != null) {
                    // A null result tagged with "ErrorResponse" and the trimmed exception message,
                    // if any.
                    PayDetailPresenter.this.view.showConfirmResult(null, costTime, "ErrorResponse" + error);
                }
            }
        });

    }

    /**
     * @param from
     * @param packType
     * @param txnId    交易号
     */
    @Override
    public String buildSign(String from, String packType, String txnId) {
        // Returns the URL that CashierApi builds from all three arguments.
        return CashierApi.buildRechargeCodeUrl(from, packType, txnId);
    }

}
