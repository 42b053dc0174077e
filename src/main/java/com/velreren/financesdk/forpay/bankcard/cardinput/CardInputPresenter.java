/*
 * Drives the card-details entry screen. It receives clicks from the view, opens the user and bank
 * protocol pages in a web view, and on the next button records tracking events and submits the
 * entered card data for identity checking. The constructor registers this object with the view
 * through setPresenter, so view and presenter are linked as soon as it is built. Submission reads
 * every field from the view, signs them, builds the request through BankCardApi.checkIdentity and
 * reports the outcome back through onVerifySuccess or showError.
 */
package com.velreren.financesdk.forpay.bankcard.cardinput;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardContract;
import com.velreren.financesdk.forpay.bankcard.model.TransInfo;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.iqiyi.basepay.user.LoginUtils;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.financesdk.forpay.webview.PayWebConfiguration;
import com.velreren.financesdk.forpay.webview.WebNavigator;

import java.util.HashMap;
import java.util.Map;

public class CardInputPresenter implements View.OnClickListener, BankCardContract.Presenter {

    /**
     * Used as the Context for the network check, string lookup, platform lookup and opening web
     * pages.
     */
    private Activity activity;
    private BankCardContract.View2 view;

    /**
     * Both fields are assigned before setPresenter, so any call the view makes back from
     * setPresenter finds them already set.
     */
    public CardInputPresenter(Activity activity, BankCardContract.View2 view){
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views whose id matches none of the four branches are ignored.
        int id = v.getId();
        if (id == AppResources.IdRes.phoneTopBack) {
            view.goBack();

        } else if (id == AppResources.IdRes.p_w_verify_user_info_protocol_tv) {
            PayWebConfiguration configuration = new PayWebConfiguration.Builder()
                    .setUrl(view.getUserProtocolUrl())
                    .setTitle(view.getUserProtocolTitle()).build();
            WebNavigator.open(activity, configuration);

        } else if (id == AppResources.IdRes.p_w_bank_protocol_tv) {
            PayWebConfiguration configuration = new PayWebConfiguration.Builder()
                    .setUrl(view.getBankProtocolUrl())
                    .setTitle(view.getBankProtocolTitle()).build();
            WebNavigator.open(activity, configuration);

        } else if (id == AppResources.IdRes.p_w_verify_user_info_next) {
            // Both tracking events are sent before submitCardInfo, so they fire even when the
            // network check then stops the submission.
            PingbackBuilder.send("20", "input_cardinfo", view.getCardInfoTag(), "next");
            PayAnalytics.track("pay_input_cardinfo", view.getCardInfoTag(), "next");
            submitCardInfo();

        }
    }

    private void submitCardInfo() {
        // Without a network the method returns before showLoading, so there is no loading state to
        // undo.
        if (!CommonUtils.isNetworkAvailable((Context) activity)) {
            view.showError(activity.getString(AppResources.StringRes.p_network_error));
            return;
        }

        // The map exists only to compute the sign. Its keys mirror the parameter names
        // checkIdentity sends, so a field added to one must be added to the other with the same
        // value.
        Map<String, String> params = new HashMap<String, String>();

        // The authcookie is both a signed field and the key argument passed to generateSign.
        String authcookie = LoginUtils.getAuthCookie();
        params.put("authcookie", authcookie);
        String order = view.getOrderCode();
        params.put("order_code", order);
        String uid = view.getUid();
        params.put("uid", uid);
        String trueName = view.getUserName();
        params.put("user_name", trueName);
        String cardNum = view.getCardNum();
        params.put("card_num", cardNum);
        String cardType = view.getCardType();
        params.put("card_type", cardType);
        String cardPhone = view.getCardMobile();
        params.put("card_mobile", cardPhone);
        String certNum = view.getCertNum();
        params.put("cert_num", certNum);
        String cardYear = view.getCardValidity();
        params.put("card_validity", cardYear);
        String cardCvv = view.getCardCvv2();
        params.put("card_cvv2", cardCvv);
        String platform = AppConstants.getPlatform(activity);
        params.put("platform", platform);
        String dfp = DeviceInfo.getDfp();
        params.put("dfp", dfp);
        String sign = SignUtils.generateSign(params, authcookie);

        // checkIdentity takes thirteen positional String arguments in an order different from the
        // map, so a swapped pair still compiles; match each argument against its parameter name.
        ApiRequest<TransInfo> request = BankCardApi.checkIdentity(authcookie, order,
                uid, cardNum, cardType, cardYear, cardCvv, cardPhone, certNum, platform,
                trueName, dfp, sign);

        // This class never hides the loading state itself; each callback path ends in either
        // onVerifySuccess or showError.
        view.showLoading();
        request.sendRequest(new ApiCallback<TransInfo>() {

            @Override
            public void onResponse(TransInfo response) {
                // A null parsed response shows an empty error message.
                if (response != null) {
                    // Only this exact code counts as success; any other code, including a null
                    // one, shows the response's msg.
                    if ("A00000".equals(response.code)) {
                        view.onVerifySuccess(response);

                    } else {
                        view.showError(response.msg);
                    }

                } else {
                    view.showError("");
                }
            }

            @Override
            public void onErrorResponse(Exception ex) {
                // Transport failures are logged and then shown like a null response, with an empty
                // message.
                ErrorLogger.log(ex);
                view.showError("");
            }

        });
    }

    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

}
