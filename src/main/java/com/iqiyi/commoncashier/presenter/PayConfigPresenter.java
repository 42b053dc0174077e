/*
 * Requests the market notice list for the current order and shows it on a PayConfigContract.View
 * only when the server answers with an empty code. loadPayConfig first checks the network. It then
 * collects uid, Uri query values, client version and the view's order code into a map and signs
 * that map with SignUtils. The same values and the signature go to
 * CashierApi.buildNewMarketRequest. The constructor only stores its arguments and does not
 * register with the view. Failures are only logged.
 */
package com.iqiyi.commoncashier.presenter;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.api.CashierApi;
import com.iqiyi.commoncashier.contract.PayConfigContract;
import com.iqiyi.commoncashier.model.MarketListResult;
import com.iqiyi.payment.util.PlatformHelper;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class PayConfigPresenter implements PayConfigContract.Presenter {
    private PayConfigContract.View view;
    private Activity activity;
    private Uri uri;

    /**
     * @param activity 宿员Activity
     * @param view     市场列表view
     * @param uri      收银台uri
     */
    public PayConfigPresenter(Activity activity, PayConfigContract.View view, Uri uri) {
        this.activity = activity;
        this.view = view;
        this.uri = uri;
    }

    /**
     * 发起获取支付配置的请求
     */
    @Override
    public void loadPayConfig() {
        // Without network a toast is shown and no request is sent.
        if (!StringUtils.isNetAvailable(activity)) {
            ToastUtils.showToast(activity, activity.getString(R.string.p_network_error));
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        String uid = LoginUtils.getUserId();
        params.put("uid", uid);
        String partner = "";
        String platform = "";
        String cashierType = "";
        // With a null Uri, partner, platform and cashierType stay empty strings. With a Uri each
        // may be null when absent, except platform, which is replaced by
        // PlatformHelper.normalizePlatform("") when empty.
        if (uri != null) {
            partner = uri.getQueryParameter("partner");
            platform = uri.getQueryParameter("platform");
            cashierType = uri.getQueryParameter("cashierType");
            if (StringUtils.isEmpty(platform)) {
                platform = PlatformHelper.normalizePlatform("");
            }
        }
        params.put("partner", partner);
        params.put("version", "1.0");
        params.put("platform", platform);
        String clientVersion = AppConfig.getClientVersion();
        params.put("client_version", clientVersion);
        params.put("cashier_type", cashierType);
        String orderCode = this.view.getOrderCode();
        params.put("order_code", orderCode);
        // The signature covers seven entries, including the fixed version "1.0". The request
        // builder receives the individual values and this signature, not the map.
        final String MD5 = SignUtils.sign(params, "");
        ApiRequest<MarketListResult> request = CashierApi.buildNewMarketRequest(uid, partner, "", platform, clientVersion, cashierType, orderCode, MD5);
        request.sendRequest(new ApiCallback<MarketListResult>() {
            @Override
            public void onResponse(MarketListResult response) {
                // A null response or a non-empty code leaves the view unchanged.
                if (response != null && "".equals(response.code)) {
                    PayConfigPresenter.this.view.showMarketNotice(response);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                PayLog.logException(e);
            }
        });
    }
}
