/*
 * Drives a bind-phone verification screen: view clicks are routed either to sending an SMS
 * authcode or to checking the entered code, and server replies become view calls. sendSmsCode
 * checks and encrypts the phone number, signs a parameter map and calls PwdApi.requestSendSms, and
 * on success the view starts its countdown. submitVerifyCode sends the number and code through
 * PwdApi.requestVerifyCode and, on success, opens the modify or set password page depending on the
 * account type. The presenter holds only the activity and view given to its constructor.
 */
package com.velreren.financesdk.forpay.pwd.bindphone;

import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velreren.net.http.ApiCallback;
import com.velreren.financesdk.forpay.AppResources;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.pwd.contract.BindPhoneContracts;
import com.velreren.financesdk.forpay.pwd.api.PwdApi;
import com.velreren.financesdk.forpay.pwd.models.NeedCodeResult;
import com.velreren.financesdk.forpay.pwd.models.TokenResult;
import com.velreren.financesdk.forpay.util.AccountTypeUtils;
import com.iqiyi.basepay.user.LoginUtils;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.ParamSigner;

import java.util.TreeMap;

public class BindPhonePresenter implements View.OnClickListener, BindPhoneContracts.BindPhoneDelegate {
    private Activity activity;
    private BindPhoneContracts.BindPhoneView view;

    /**
     * The presenter registers itself with the view right away, so the view can fetch
     * getClickListener as soon as the presenter exists.
     */
    public BindPhonePresenter(Activity activity, BindPhoneContracts.BindPhoneView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on ids other than these four do nothing.
        int id = view.getId();
        if (id == AppResources.IdRes.p_w_get_msg_code_tv) {
            sendSmsCode();
        } else if (id == AppResources.IdRes.p_w_next_btn) {
            submitVerifyCode();
        } else if (id == AppResources.IdRes.phoneRightTxt) {
            this.view.showCancelDialog();
        } else if (id == AppResources.IdRes.phoneTopBack) {
            this.view.onUiReady();
        }
    }

    private void sendSmsCode() {
        // Both tracking calls fire before the network check, so a tap is recorded even when no
        // request follows.
        PingbackBuilder.send("20", "verify_bind_phone", null, "send_sms");
        PayAnalytics.track("pay_verify_bind_phone", "verify_bind_phone", "send_sms");
        // When offline, only a toast is shown and nothing is built or sent.
        if (!CommonUtils.isNetworkAvailable((Context) this.activity)) {
            ToastUtils.showToast(this.activity, this.activity.getString(AppResources.StringRes.p_network_error));
            return;
        }
        String a = this.view.getPhoneNumber();
        // only 11-digit phone numbers are accepted
        if (!TextUtils.isEmpty(a) && a.length() == 11) {
            // Reached only when the length test passed. A null, empty or non-11-character number
            // skips this block and ends at the toast below. The number is encrypted first, so both
            // the signature and the cellphoneNumber param carry the encrypted form.
            String a2 = ParamSigner.encrypt(a);
            // The map repeats every value requestSendSms sends, because the whole map is signed
            // into qd_sc.
            TreeMap<String, String> treeMap = new TreeMap<>();
            treeMap.put("requestType", "19");
            treeMap.put("cellphoneNumber", a2);
            treeMap.put("authcookie", LoginUtils.getAuthCookie());
            treeMap.put("serviceId", "1");
            treeMap.put("area_code", "86");
            treeMap.put("agenttype", DeviceInfo.getAgentType());
            treeMap.put("QC005", DeviceInfo.getQc005());
            treeMap.put("ptid", DeviceInfo.getPtid());
            // The empty vcode stays in the signed map, but requestSendSms leaves it out of the
            // request because TextUtils.isEmpty is true for it.
            treeMap.put("vcode", "");
            PwdApi.requestSendSms(this.activity, treeMap).sendRequest(new ApiCallback() {
                @Override
                public void onResponse(Object obj) {
                    // The raw response is cast to NeedCodeResult; a null response is handled by
                    // the else branch below.
                    handleSmsResponse((NeedCodeResult) obj);
                }

                public void handleSmsResponse(NeedCodeResult result) {
                    if (result != null) {
                        // Only code A00000 counts as success and starts the countdown; any other
                        // code passes the server's msg to the view.
                        if ("A00000".equals(result.code)) {
                            BindPhonePresenter.this.view.startCodeCountdown(false);
                        } else {
                            BindPhonePresenter.this.view.onError(result.msg);
                        }
                    } else {
                        // A null result and a transport error both report an empty message.
                        BindPhonePresenter.this.view.onError("");
                    }
                }

                @Override
                public void onErrorResponse(Exception exc) {
                    BindPhonePresenter.this.view.onError("");
                }
            });
            // Returning here keeps the invalid-number toast from showing after a request has been
            // sent.
            return;
        }
        ToastUtils.showToast(this.activity, this.activity.getString(AppResources.StringRes.p_w_input_correct_tel));
    }

    private void submitVerifyCode() {
        PingbackBuilder.send("20", "verify_bind_phone", null, "next");
        PayAnalytics.track("pay_verify_bind_phone", "verify_bind_phone", "next");
        if (!CommonUtils.isNetworkAvailable((Context) this.activity)) {
            // When offline, only the network toast is shown.
            ToastUtils.showToast(this.activity, this.activity.getString(AppResources.StringRes.p_network_error));
        } else {
            // The number is taken from the view as typed, without the encryption or length test
            // used in sendSmsCode, and the code is sent unchecked.
            PwdApi.requestVerifyCode(this.activity, this.view.getPhoneNumber(), this.view.getMsgCode()).sendRequest(new ApiCallback() {
                @Override
                public void onResponse(Object obj) {
                    handleVerifyResponse((TokenResult) obj);
                }

                public void handleVerifyResponse(TokenResult result) {
                    if (result != null) {
                        if ("A00000".equals(result.code)) {
                            // account type 1001 takes a separate success path
                            if (AccountTypeUtils.getAccountType() == 1001) {
                                // The successful TokenResult goes to the chosen page; every
                                // account type other than 1001 goes to the set-password page.
                                BindPhonePresenter.this.view.toModifyPasswordPage(result);
                            } else {
                                BindPhonePresenter.this.view.toSetPasswordPage(result);
                            }
                        } else {
                            // Non-A00000 codes show the server msg.
                            BindPhonePresenter.this.view.onError(result.msg);
                        }
                    } else {
                        BindPhonePresenter.this.view.onError("");
                    }
                }

                @Override
                public void onErrorResponse(Exception exc) {
                    // Transport failures show an empty message, the same as a null result.
                    BindPhonePresenter.this.view.onError("");
                }
            });
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        // Returning this routes the view's clicks back into onClick.
        return this;
    }

    @Override
    public boolean handleBack() {
        // Always true, whatever the screen state; no other work is done on back.
        return true;
    }
}
