/*
 * Loads the cashier order described by a launch Uri when the user confirms, showing a loading
 * state while the request runs. onConfirm reads partner and cashierType from the Uri before
 * sending. Both callbacks hide the loading state, then show either the order or an error on the
 * ProgressView. Each outcome is reported through CashierPingbackHelper.sendLoadResult with a
 * result code: empty for success, the server's code, "ShowDataNull", or "ErrorResponse" plus the
 * exception message. The elapsed milliseconds, or "-1", go with it.
 */
package com.iqiyi.commoncashier.presenter;

import android.net.Uri;

import com.iqiyi.basepay.pingback.CashierPingbackHelper;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.contract.ProgressContract;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierTypeInfo;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class CashierLaunchPresenter implements ProgressContract.Callback2 {

    private ProgressContract.ProgressView view;
    /**
     * Source of the request and of the partner and cashierType values attached to every load
     * report.
     */
    private Uri uri;

    public CashierLaunchPresenter(ProgressContract.ProgressView view, Uri uri) {
        this.view = view;
        this.uri = uri;
        // Registers with the view at once, so the view must be non-null and can call onConfirm on
        // this presenter.
        this.view.setPresenter(this);
    }

    @Override
    public void onConfirm() {
        // The Uri must be non-null here, because getQueryParameter is called on it just below.
        ApiRequest<CashierTypeInfo> request = CashierApi.buildOrderInfoRequestFromUri(this.view.getHostActivity(), this.uri);
        this.view.showLoading();
        // Read once and captured as finals so both callbacks report the same values. Either may be
        // null when the Uri lacks that parameter.
        final String partner = this.uri.getQueryParameter("partner");
        final String cashierType = this.uri.getQueryParameter("cashierType");

        final long startTime = System.nanoTime();
        request.sendRequest(new ApiCallback<CashierTypeInfo>() {
            @Override
            public void onResponse(CashierTypeInfo response) {
                long endTime = System.nanoTime();
                // Elapsed milliseconds. A response under one millisecond gives 0, which is
                // reported as "-1".
                long timedif = (endTime - startTime) / 1000000;
                String duration = "-1";
                if (timedif > 0) {
                    duration = String.valueOf(timedif);
                }
                CashierLaunchPresenter.this.view.hideLoading();
                if (response != null
                        && response.cashierInfoObject instanceof CashierInfo) {
                    CashierInfo cashierinfo = (CashierInfo) response.cashierInfoObject;
                    // Only an empty code counts as success: the order is shown and an empty result
                    // code is reported. Any other code shows the server's msg and reports that
                    // code.
                    if ("".equals(cashierinfo.code)) {
                        CashierLaunchPresenter.this.view.showOrder(cashierinfo);
                        CashierPingbackHelper.sendLoadResult(cashierType, partner, "", duration);
                    } else {
                        String msg = cashierinfo.msg;
                        CashierLaunchPresenter.this.view.showError(msg);
                        CashierPingbackHelper.sendLoadResult(cashierType, partner, cashierinfo.code, duration);
                    }
                } else {
                    // A null response, or a payload that is not a CashierInfo, shows an error with
                    // no message.
                    CashierLaunchPresenter.this.view.showError((String) null);
                    CashierPingbackHelper.sendLoadResult(cashierType, partner, "ShowDataNull", duration);
                }

            }


            @Override
            public void onErrorResponse(Exception e) {
                long endTime = System.nanoTime();
                long timedif = (endTime - startTime) / 1000000;
                String duration = "-1";
                if (timedif > 0) {
                    duration = String.valueOf(timedif);
                }
                CashierLaunchPresenter.this.view.hideLoading();
                CashierLaunchPresenter.this.view.showError((String) null);
                String error = "";
                if (e != null && e.getMessage() != null) {
                    error = e.getMessage().trim();
                }
                // An exception whose message is "404" is reported as "ErrorResponse404".
                CashierPingbackHelper.sendLoadResult(cashierType, partner, "ErrorResponse" + error, duration);
            }
        });
    }
}
