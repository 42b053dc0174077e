/*
 * Drives a fingerprint bank card payment for a view. handlePayWay checks whether fingerprint pay
 * can be used, and payByFingerprint fetches a challenge from the server and runs local
 * authentication. The challenge that authentication hands back is then sent with the stored card
 * and order to pay. The pay result is mapped to view calls, a retry, a risk SMS step or the shared
 * BankCardNavigator listener. payByFingerprint must run before payment, since it stores the auth
 * type, card id and order code that the pay request and the risk SMS request read.
 */
package com.velreren.financesdk.forpay.bankcard;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.finance.core.api.FingerprintHelper;
import com.iqiyi.finance.callback.ActionCallback;
import com.iqiyi.finance.callback.FlagCallback;
import com.iqiyi.finance.model.CommonResponse;
import com.iqiyi.finance.api.FingerprintApi;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardPayContract;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardPayContract.BankCardPayCallback;
import com.velreren.financesdk.forpay.bankcard.progress.ProgressCallback;
import com.velreren.financesdk.forpay.bankcard.progress.ProgressListener;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.bankcard.model.SimpleResponse;
import com.velreren.financesdk.forpay.bankcard.model.pay.RiskSmsRequest;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.log.ErrorLogger;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.velreren.net.http.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardPresenter implements BankCardPayContract.IPresenter {

    private final static String TAG = "com.velreren.financesdk.forpay.bankcard.a";

    /**
     * Receives loading, refresh, retry, risk SMS and result calls; every response and error in
     * both requests calls onPayRefresh before any other view call.
     */
    BankCardPayCallback view;
    /**
     * Set by setPayType; 1 or 0 chooses how an unmatched pay code is reported, and it stays 0
     * while unset.
     */
    private int payType;
    private int authType;
    /**
     * Filled from the authentication callback and sent with both the pay request and the risk SMS
     * request.
     */
    private String signChallenge;
    private String cardId;
    private String orderCode;
    /**
     * Holds the sms_key of the last RISK00001 reply so that buildPayParam can pass it on.
     */
    private String smsKey;

    public BankCardPresenter(BankCardPayCallback view) {
        this.view = view;
    }

    /**
     * 处理支付方式
     */
    public void handlePayWay(int payWay,final ProgressListener progress) {
        ErrorLogger.log("BankCardActivityPresenter", "handlePayWay:" + payWay);
        // Only pay way 1 checks fingerprints. Any other value reports progress 0 with code -1 at
        // once, as does an unavailable fingerprint; when one is available, progress is 1 with the
        // helper's error code.
        if (payWay == 1) {
            //检测指纹可用
            FingerprintHelper.queryFingerprint(new FlagCallback() {
                @Override
                public void onStatusChanged(boolean status, int errorCode) {
                    ErrorLogger.log("BankCardActivityPresenter", "queryFingerprint:" + status);
                    if (status) {
                        progress.onProgressChanged(1, errorCode);
                    } else {
                        progress.onProgressChanged(0, -1);
                    }
                }
            });
        } else {
            progress.onProgressChanged(0, -1);
        }
    }

    /**
     * 指纹免密支付
     *
     * @param authType
     * @param cardId
     * @param orderCode
     */
    public void payByFingerprint(int authType, String cardId, String orderCode,final ProgressCallback progress) {
        ErrorLogger.log("BankCardActivityPresenter", "payByFingerprint:" + authType);
        this.authType = authType;
        this.cardId = cardId;
        // These three are kept in fields because the pay request and the risk SMS request are
        // built later, from callbacks, and read them from there.
        this.orderCode = orderCode;
        //获取指纹挑战值
        view.showDefaultLoading();
        BankCardApi.getFingerprintChallenge(String.valueOf(authType)).sendRequest(new ApiCallback<SimpleResponse>() {
            @Override
            public void onResponse(SimpleResponse response) {
                view.onPayRefresh();
                if (response != null) {
                    if ("SUC00000".equals(response.code)) {
                        // An empty data body stops the flow with progress 0, -1.
                        if(TextUtils.isEmpty(response.data)) {
                            progress.onProgressChanged(0, -1);
                            return;
                        }
                        // If data is not JSON or has no uafRequest, the stack trace is printed and
                        // authentication starts with an empty request.
                        String uafRequest = "";
                        try {
                            uafRequest = new JSONObject(response.data).getString("uafRequest");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ErrorLogger.log("BankCardActivityPresenter", "getChallenge:" + uafRequest);
                        FingerprintHelper.authenticate(uafRequest, new ActionCallback() {
                            @Override
                            public void onStart() {
                                progress.onFinish();
                            }

                            @Override
                            public void onFinish() {
                                progress.onStart();
                            }

                            @Override
                            public void onError(String challenge) {
                                // A non-empty challenge is kept in signChallenge and starts
                                // payment with no password or SMS code; an empty one ends with
                                // progress 0, -1.
                                if (!TextUtils.isEmpty(challenge)) {
                                    signChallenge = challenge;
                                    payBySms(null, null);
                                } else {
                                    progress.onProgressChanged(0, -1);
                                    ErrorLogger.log("BankCardActivityPresenter", "sign challenge is null from passport");
                                }
                            }

                        });
                    } else {
                        if ("ERR00023".equals(response.code)) {
                            // On ERR00023 a close-fingerprint request is sent and both of its
                            // outcomes are ignored; progress 0, -1 follows for every non-success
                            // code without waiting for it.
                            FingerprintApi.closeFingerprint().sendRequest(new ApiCallback<CommonResponse>() {
                                @Override
                                public void onResponse(CommonResponse response) {
                                }

                                @Override
                                public void onErrorResponse(Exception exception) {
                                }
                            });

                        }
                        progress.onProgressChanged(0, -1);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                view.onPayRefresh();
                progress.onProgressChanged(0, -1);
            }
        });
    }

    /**
     * 支付
     *
     * @param pwd
     * @param smsCode
     */
    private void payBySms(String pwd, String smsCode) {
        view.showDefaultLoading();
        // The auth type is sent as its decimal string, so 1 becomes "1", together with the stored
        // card, order and challenge.
        BankCardApi.payByCard(cardId, null, orderCode, pwd, smsCode, signChallenge, String.valueOf(authType)).sendRequest(new ApiCallback<PayOrderInfo>() {
            @Override
            public void onResponse(PayOrderInfo bankCardPayModel) {

                view.onPayRefresh();
                if (bankCardPayModel != null) {
                    // A00000 hands the response JSON to the shared listener with action id 1, if
                    // one is set, before the loading view is dismissed.
                    if ("A00000".equals(bankCardPayModel.code)) {
                        if (BankCardNavigator.callback != null)
                            BankCardNavigator.callback.onResult(1, bankCardPayModel.jsonData);
                        view.dismissLoading();
                    } else if ("FP00001".equals(bankCardPayModel.code)
                            || "FP00002".equals(bankCardPayModel.code)
                            || "FP00003".equals(bankCardPayModel.code)
                            || "FP00004".equals(bankCardPayModel.code)
                            || "FP00005".equals(bankCardPayModel.code)) {
                        // Codes FP00001 to FP00005, like a null model or a network error, ask the
                        // view to retry.
                        view.onPayRetry();
                    } else if ("RISK00001".equals(bankCardPayModel.code)) {
                        // sms_key must be stored before buildPayParam runs, because it reads the
                        // value from the field.
                        smsKey = bankCardPayModel.sms_key;
                        view.onRiskSms(buildPayParam(bankCardPayModel));
                    } else if (payType == 1) {
                        view.onPayResult(false, bankCardPayModel.msg);
                    } else if (payType == 0) {
                        // Example: with payType 0 and the null password from the fingerprint path,
                        // an unmatched code is reported as success with the server's msg, while a
                        // non-empty password would report failure. A payType other than 0 or 1
                        // makes no view call.
                        if (CommonUtils.isNullOrEmpty(pwd)) {
                            view.onPayResult(true, bankCardPayModel.msg);
                        } else {
                            view.onPayResult(false, bankCardPayModel.msg);
                        }
                    }
                } else {
                    view.onPayRetry();
                }
            }

            @Override
            public void onErrorResponse(final Exception e) {
                // A network error is logged and handled like a null model.
                ErrorLogger.logException(e);
                view.onPayRefresh();
                view.onPayRetry();
            }
        });
    }

    private RiskSmsRequest buildPayParam(PayOrderInfo bankCardPayModel) {
        RiskSmsRequest riskRequest = new RiskSmsRequest();
        riskRequest.cardId = cardId;
        riskRequest.orderCode = orderCode;
        // The password goes out empty; the card, order, challenge, auth type and sms key come from
        // the presenter's fields, with the pay response attached.
        riskRequest.password = "";
        riskRequest.bankCardPayModel = bankCardPayModel;
        riskRequest.smsKey = smsKey;
        riskRequest.signChallenge = signChallenge;
        riskRequest.authType = authType;
        return riskRequest;
    }

    /**
     * This presenter supplies no click handling and no back-key handling.
     */
    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public boolean isBackKeyHandled() {
        return false;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
