/*
 * Runs the card step of a bank-card pay: it collects a six-digit password on a custom keyboard,
 * sends the pay request and routes the reply to a result, a failure, an error or a risk SMS page.
 * The password buffer is shared by the keyboard callbacks and pay(), and the SMS key from
 * requestSms is shared with pay(). Closing the keyboard with a full password is what starts a pay.
 * onResume fetches the order's offers with a signed request, and onClick sends the password links
 * into PwdNavigator.
 */
package com.velreren.financesdk.forpay.bankcard.cardinput;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.AppResources;
import com.velreren.financesdk.forpay.bankcard.contract.BankCardPayContract;
import com.velreren.financesdk.forpay.bankcard.model.BankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.model.OrderChannelInfo;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.bankcard.model.pay.RiskSmsRequest;
import com.velreren.financesdk.forpay.bankcard.request.BankCardApi;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.financesdk.forpay.pwd.PwdNavigator;
import com.velreren.financesdk.forpay.util.CountdownTimer;
import com.velreren.financesdk.forpay.util.SignUtils;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardListener;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;
import com.velreren.net.http.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The card page of a bank-card pay: six-digit pay password on the pay keyboard (or the SMS code
 * of a second identity check), the pay request, the order's offers; forgotten or locked
 * password and set password open the pwd flow.
 */
public class BankCardPayPresenter implements BankCardPayContract.BankCardPayPresenter, View.OnClickListener {
    /**
     * Used both as the keyboard's input limit and as the exact length onDismiss needs before it
     * pays.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final Activity activity;
    private final BankCardPayContract.BankCardPayView view;
    /**
     * Filled by KeyboardUtil as keys arrive and read by pay(). It is emptied when the keyboard is
     * bound and after every pay reply or error, so a retry starts from nothing.
     */
    private final StringBuilder password = new StringBuilder();
    /**
     * Starts empty and is set only by a successful requestSms. pay() sends whatever value it
     * holds, and pay() does not reset it.
     */
    private String smsKey = "";

    public BankCardPayPresenter(Activity activity, BankCardPayContract.BankCardPayView view) {
        this.activity = activity;
        this.view = view;
        // The presenter registers itself, so the view can call back into it as soon as it is
        // built.
        view.setPresenter(this);
    }

    @Override
    public void bindKeyboard(final LinearLayout keyboardLayout, EditText pwdInput) {
        // Clears any digits left from an earlier keyboard session before a new one starts.
        password.setLength(0);
        KeyboardUtil.attach(activity, pwdInput, false, PASSWORD_LENGTH, new KeyboardListener() {
            @Override
            public void onKey(int key, Object data) {
                // Each key press goes to KeyboardUtil together with the shared buffer, which is
                // where the typed digits are kept.
                KeyboardUtil.inputKey(keyboardLayout, password, key, data);
            }

            @Override
            public void onCreated() {
                KeyboardUtil.bindInput(keyboardLayout, password);
            }

            @Override
            public void onDismiss() {
                // Only an exact six-digit entry pays. For example, dismissing after four digits
                // sends nothing, and those four digits stay in the buffer.
                if (password.length() == PASSWORD_LENGTH) {
                    pay();
                }
            }
        });
    }

    @Override
    public void releaseKeyboard(LinearLayout keyboardLayout) {
        // The layout argument is not used here; the keyboard is hidden through KeyboardUtil.
        KeyboardUtil.hide();
    }

    @Override
    public void pay() {
        view.showLoading();
        // An empty buffer sends an empty string; otherwise the digits are encrypted before they
        // leave the page. For example, "123456" is sent only as CryptoToolbox output.
        String pwd = password.length() == 0 ? "" : CryptoToolbox.encryptData(password.toString());
        // Sends the card id, the password, the order code, the stored SMS key and
        // view.createViewState(), with the last two arguments left empty.
        BankCardApi.payByCard(view.getCardId(), pwd, view.getOrderCode(), smsKey, view.createViewState(), "", "")
                .sendRequest(new ApiCallback<PayOrderInfo>() {
                    @Override
                    public void onResponse(PayOrderInfo info) {
                        password.setLength(0);
                        if (info == null) {
                            view.showPayError("");
                        } else if ("A00000".equals(info.code)) {
                            // This success code shows the result JSON.
                            view.showPayResult(info.jsonData);
                        } else if ("RISK00001".equals(info.code)) {
                            view.clearState();
                            // This code sends the user to the risk SMS page. The page state is
                            // cleared before the move.
                            view.toRiskSmsPage(riskRequest(info));
                        } else {
                            // Any other code shows the server's message and code, with an empty
                            // subcode.
                            view.showPayFailure(info.msg, info.code, "");
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        password.setLength(0);
                        view.showPayError("");
                    }
                });
    }

    /**
     * Builds the risk SMS request from the card and order on the view, with the password left
     * empty. It carries the sms_key from the reply and the whole reply object.
     */
    private RiskSmsRequest riskRequest(PayOrderInfo info) {
        RiskSmsRequest request = new RiskSmsRequest();
        request.cardId = view.getCardId();
        request.orderCode = view.getOrderCode();
        request.password = "";
        request.smsKey = info.sms_key;
        request.bankCardPayModel = info;
        return request;
    }

    /** SMS code of the second identity check; the button counts down until it may send again. */
    @Override
    public void requestSms(final TextView sendCodeView) {
        // The button is disabled at once so repeated taps cannot send a second request. Every
        // failure path turns it back on, and on success it stays off until the countdown ends.
        sendCodeView.setEnabled(false);
        BankCardApi.sendSmsCode(view.getOrderCode(), "", AppConstants.getPlatform())
                .sendRequest(new ApiCallback<OrderChannelInfo>() {
                    @Override
                    public void onResponse(OrderChannelInfo info) {
                        if (info != null && "A00000".equals(info.code)) {
                            // Keeps the key so the next pay() sends it along with the typed code.
                            smsKey = info.sms_key;
                            startCountdown(sendCodeView);
                        } else {
                            sendCodeView.setEnabled(true);
                            // A null reply gives an empty toast; otherwise the server's message is
                            // shown.
                            view.showToast(info == null ? "" : info.msg);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        sendCodeView.setEnabled(true);
                        view.showToast(activity.getString(AppResources.StringRes.p_network_error));
                    }
                });
    }

    private void startCountdown(final TextView sendCodeView) {
        // The handler runs on the main looper, so the button text is changed on the UI thread.
        // Each message carries an Integer count in msg.obj.
        CountdownTimer.start(1000, 1000, 60, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int left = (Integer) msg.obj;
                if (left > 0) {
                    // A count above zero is shown as seconds, for example 42 becomes "42s". Zero
                    // or less turns the button back on and restores its label.
                    sendCodeView.setText(left + "s");
                } else {
                    sendCodeView.setEnabled(true);
                    sendCodeView.setText(AppResources.StringRes.p_w_get_msg_code);
                }
            }
        });
    }

    @Override
    public void lockCard() {
        // Opens the same PwdNavigator request as the forgot-password link.
        PwdNavigator.open(activity, 1002);
    }

    /** The order's offers for this card. */
    @Override
    public void onResume() {
        // This map exists only to compute the sign. The same five values are also passed one by
        // one to getOrderActivity, so a parameter added to one must be added to the other.
        Map<String, String> params = new HashMap<>();
        // The cookie is read once, so the signed map, the request and the signing key all use the
        // same value.
        String authCookie = LoginUtils.getAuthCookie();
        params.put("card_id", view.getCardId());
        params.put("user_id", LoginUtils.getUserId());
        params.put("order_code", view.getOrderCode());
        params.put("platform", AppConstants.getPlatform());
        params.put("authcookie", authCookie);
        BankCardApi.getOrderActivity(view.getCardId(), LoginUtils.getUserId(), view.getOrderCode(),
                AppConstants.getPlatform(), authCookie, SignUtils.generateSign(params, authCookie))
                .sendRequest(new ApiCallback<BankCardOfferAndGiftModel>() {
                    @Override
                    public void onResponse(BankCardOfferAndGiftModel model) {
                        // Only the success code updates the offers. Failures and network errors
                        // leave the page's offers unchanged.
                        if (model != null && "A00000".equals(model.code)) {
                            view.updateOfferAndGift(model);
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                    }
                });
    }

    /** The small-change pay opens the same set-password flow. */
    @Override
    public void setFromPlus(boolean fromPlus) {
    }

    @Override
    public void onClick(View v) {
        // Ids other than these four are ignored.
        int id = v.getId();
        if (id == AppResources.IdRes.p_w_pay_by_bank_card_forget) {
            PwdNavigator.open(activity, 1002);
        } else if (id == AppResources.IdRes.set_pwd_btn) {
            PwdNavigator.open(activity, 1000);
        } else if (id == AppResources.IdRes.p_w_pay_by_bank_card_p2) {
            view.startBankCardVerify();
        } else if (id == AppResources.IdRes.phoneTopBack) {
            view.onBackPressed();
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        // Returns this presenter, so the view can install it as the click listener for its
        // buttons.
        return this;
    }
}
