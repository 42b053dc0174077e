/*
 * Drives a phone-pay flow in three steps, each a separate request whose result goes to a UriView
 * or to toasts. openUri loads account data and the available pay types. openUrl places an order
 * with the first pay type and opens an H5 pay page when a redirect address comes back. openPayWeb
 * submits a verification code and reports the result. openUri and openUrl check the network first,
 * and view.finishUri is called before each request is sent. The activity supplies strings, toasts
 * and the context for starting H5PayActivity. Only openUri times its request and reports the
 * outcome through CashierPingbackHelper, plus QidouCashierPingback.sendTelephoneLoadFail on
 * failure.
 */
package com.iqiyi.commoncashier.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.pingback.CashierPingbackHelper;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.api.AccountApi;
import com.iqiyi.commoncashier.contract.UriContract;
import com.iqiyi.commoncashier.model.PayRequest;
import com.iqiyi.commoncashier.model.PayResultInfo;
import com.iqiyi.commoncashier.model.PrepayInfo;
import com.iqiyi.commoncashier.pingback.QidouCashierPingback;
import com.iqiyi.commoncashier.view.TelPayResultDialog;
import com.iqiyi.payment.activity.H5PayActivity;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

public class QuickPayPresenter implements UriContract.UriPresenter {
    private UriContract.UriView view;
    /**
     * Used for the network check, string resources, toasts, TelPayResultDialog and starting
     * H5PayActivity.
     */
    private Activity activity;

    public QuickPayPresenter(Activity activity, UriContract.UriView view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);

    }

    /**
     * 请求账户数据，成功后回调view
     */
    @Override
    public void openUri(final Uri uri) {
        // Without network the view is put in its loading state, a toast is shown, and nothing is
        // sent.
        if (!StringUtils.isNetAvailable(this.activity)) {
            this.view.showLoading();
            ToastUtils.showToast(this.activity, this.activity.getString(R.string.p_loading_data_not_network));
            return;
        }
        // The Uri must be non-null. platform selects the account data request, and partner is kept
        // only for the load reports.
        final String platform = uri.getQueryParameter("platform");
        final String partner = uri.getQueryParameter("partner");
        ApiRequest<PayRequest> request = AccountApi.buildAccountDataRequest(platform);
        this.view.finishUri();
        final long startTime = System.nanoTime();
        request.sendRequest(new ApiCallback<PayRequest>() {
            @Override
            public void onResponse(PayRequest response) {
                // Nanoseconds to milliseconds: 400,000,000 ns gives "400". A result of 0 reports
                // "-1".
                long timedif = (System.nanoTime() - startTime) / 1000000;
                String costTime = "-1";//若统计时长小于等于0，则传默认值-1
                if (timedif > 0) {
                    costTime = String.valueOf(timedif);
                }
                // Only an empty code counts as success. response.code must be non-null, since
                // equals is called on it.
                if (response != null && response.code.equals("")) {
                    QuickPayPresenter.this.view.hideLoading();
                    QuickPayPresenter.this.view.showUriResult(response);
                    CashierPingbackHelper.sendLoadResult("", partner, "", costTime);
                } else {
                    // Any other code calls showLoading instead of hideLoading and reports
                    // "ShowDataNull" with an empty cashier type.
                    QuickPayPresenter.this.view.showLoading();
                    QidouCashierPingback.sendTelephoneLoadFail("");
                    CashierPingbackHelper.sendLoadResult("", partner, "ShowDataNull", costTime);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                long timedif = (System.nanoTime() - startTime) / 1000000;
                String costTime = "-1";//若统计时长小于等于0，则传默认值-1
                if (timedif > 0) {
                    costTime = String.valueOf(timedif);
                }
                QuickPayPresenter.this.view.showLoading();
                // On a network failure a toast is added to the same view call and fail pingback
                // used for a bad response.
                ToastUtils.showToast(QuickPayPresenter.this.activity, QuickPayPresenter.this.activity.getString(R.string.p_getdata_error));
                QidouCashierPingback.sendTelephoneLoadFail("");
                String error = "";
                if (e != null && e.getMessage() != null) {
                    error = e.getMessage().trim();
                }
                CashierPingbackHelper.sendLoadResult("", partner, "ErrorResponse" + error, costTime);
            }
        });
    }

    /**
     * 发起下单请求，有跳转地址时打开H5支付页
     */
    @Override
    public void openUrl(PayRequest param, String productId, String publishDate) {
        if (!StringUtils.isNetAvailable(activity)) {
            ToastUtils.showToast(activity, this.activity.getString(R.string.p_loading_data_not_network));
            return;
        }
        // Only the first entry of qdPayTypes is used. A null param, or a null or empty list, shows
        // "params error" and sends nothing.
        if (param != null && param.qdPayTypes != null && !param.qdPayTypes.isEmpty()) {
            // Final so the callback can pass the same pay type to H5PayActivity.
            final String payType = param.qdPayTypes.get(0).payType;
            ApiRequest<PrepayInfo> request = AccountApi
                    .buildMobilePayRequest(productId, payType, param.ot, publishDate, param.platform);
            this.view.finishUri();
            request.sendRequest(new ApiCallback<PrepayInfo>() {
                @Override
                public void onResponse(PrepayInfo response) {
                    QuickPayPresenter.this.view.hideLoading();
                    if (response != null) {
                        // code must be non-null. An empty code with an empty redirectUrl goes to
                        // showUriError. With a redirect, H5PayActivity starts with the pay type
                        // and that URL.
                        if (response.code.equals("")) {
                            if (TextUtils.isEmpty(response.redirectUrl)) {
                                QuickPayPresenter.this.view.showUriError(response);
                            } else {
                                QuickPayPresenter.this.activity.startActivity(H5PayActivity
                                        .createIntent(QuickPayPresenter.this.activity, payType, response.redirectUrl));
                            }
                        } else {
                            // A non-empty code shows the server's message as a toast.
                            ToastUtils.showToast(QuickPayPresenter.this.activity, response.message);
                        }
                    } else {
                        ToastUtils.showToast(QuickPayPresenter.this.activity, "get  data  error");
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    QuickPayPresenter.this.view.hideLoading();
                    ToastUtils.showToast(QuickPayPresenter.this.activity, "get  data  error");
                }
            });
        } else {
            ToastUtils.showToast(activity, "params error");
        }
    }

    /**
     * 发起校验请求，风控结果时弹窗提示
     */
    @Override
    public void openPayWeb(String token, String securityCode, String u, String platform) {
        // The token, security code, u and platform are passed to the request builder unchanged,
        // with no network check first.
        ApiRequest<PayResultInfo> request = AccountApi
                .buildVerifyCodeRequest(token, securityCode, u, platform);
        this.view.finishUri();
        request.sendRequest(new ApiCallback<PayResultInfo>() {
            @Override
            public void onResponse(PayResultInfo response) {
                QuickPayPresenter.this.view.hideLoading();
                // A null response, or one with an empty code or msg, ends with only the loading
                // state hidden.
                if (response != null && !TextUtils.isEmpty(response.code) && !TextUtils.isEmpty(response.msg)) {
                    if (response.code.equals("")) {
                        QuickPayPresenter.this.view.showUriInfo(response);
                    } else if (response.code.equals("RESULT_RISK00001")) {
                        // The dialog shows the qidou_tele_pay_error string resource rather than
                        // the server's msg.
                        TelPayResultDialog telPayResultDialog = new TelPayResultDialog(activity);
                        telPayResultDialog.showMessage(QuickPayPresenter.this.activity.getString(R.string.qidou_tele_pay_error));
                    } else if (!TextUtils.isEmpty(response.msg)) {
                        ToastUtils.showToast(QuickPayPresenter.this.activity, response.msg);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                // A failed request only hides the loading state, with no toast or report.
                QuickPayPresenter.this.view.hideLoading();
            }
        });
    }

}
