/*
 * Handles the SMS verification step of a bank-card payment. `PayInfo` is parsed from the activity
 * intent's "json_data" extra. It supplies the masked phone number shown in the tip and the order
 * code and cache key used when requesting a code. A submitted code goes to the presenter together
 * with the app id and device identifiers. The presenter calls back `fillPayInfo` to refresh the
 * order fields, `onPayResult` on success and `showError` on failure. The stored pay result is
 * handed to whichever page opens next, including on back navigation after a failure.
 */
package com.velreren.financesdk.forpay.bankcard.pages;

import com.velreren.financesdk.forpay.util.ThemeUtils;
import com.velreren.financesdk.forpay.pingback.PingbackBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.iqiyi.finance.commonforpay.model.TipModel;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PayAnalytics;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.contract.SmsCodeContract;
import com.velreren.financesdk.forpay.bankcard.model.CardOrderStatusInfo;
import com.velreren.financesdk.forpay.bankcard.model.OrderChannelInfo;
import com.velreren.financesdk.forpay.bankcard.model.PayInfo;
import com.velreren.financesdk.forpay.base.BasePayFragment;
import com.iqiyi.basepay.toast.ToastUtils;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.CommonUtils;
import com.velreren.financesdk.forpay.util.MaskUtils;
import com.velreren.financesdk.forpay.util.TextSpanUtil;

import java.util.Map;

/**
 * 输入手机验证码
 */
public class SmsCodeFragment extends BasePayFragment implements SmsCodeContract.View {

    SmsCodeContract.Presenter presenter;

    /**
     * Stays null when the intent has no "json_data" extra; `refreshTip` and `requestSmsCode` read
     * its fields directly.
     */
    PayInfo payInfo;

    /**
     * Filled by `onPayResult` and passed as the tag of the result page opened on success or from
     * back after failure.
     */
    private String payResult = "";

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            String jsonByIntent = intent.getStringExtra("json_data");
            if (!TextUtils.isEmpty(jsonByIntent)) {
                payInfo = new Gson().fromJson(jsonByIntent, PayInfo.class);
            }
        }
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshTip();
    }

    @Override public void onResume() {
        super.onResume();
        PingbackBuilder.newPingback("t", "22")
                .add("rpage", "input_smscode")
                .send();
        PayAnalytics.track("pay_input_smscode");
    }

    @Override public void setPresenter(SmsCodeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override protected void submitSmsCode(String smsCode) {
        PingbackBuilder.newPingback("t", "20")
                .add("rpage", "input_smscode")
                .add("rseat", "finish")
                .send();
        PayAnalytics.track("pay_input_smscode", "input_smscode", "finish");
        showLoading();
        // Device id, MAC address and IMEI are read fresh on each submit rather than cached.
        presenter.submitSmsCode(AppConstants.getAppId(getContext()), smsCode,
                DeviceInfo.getDeviceId(getContext()),
                DeviceInfo.getMacAddress(getContext()),
                DeviceInfo.getImei(getContext()));
    }

    @Override protected void requestSmsCode() {
        showLoading3();
        // The tip is redrawn before the request so it shows the current `payInfo.tel`.
        refreshTip();
        PingbackBuilder.newPingback("t", "20")
                .add("rpage", "input_smscode")
                .add("rseat", "get_sms")
                .send();
        PayAnalytics.track("pay_input_smscode", "input_smscode", "get_sms");
        // Uses the order code and cache key as last updated by `fillPayInfo`, so a resend after a
        // channel update sends the new values.
        presenter.requestSmsCode(payInfo.order_code, payInfo.cache_key, AppConstants.getAppId(getContext()));
    }

    @Override public void showError(String msg) {
        if (isActivityAlive()) {
            ToastUtils.showToast(getActivity(), msg);
        }
        // Every error is reported to analytics, even when the activity is gone and no toast is
        // shown.
        reportError(msg);
    }

    @Override public void hideLoading() {
        super.hideLoading();
    }

    @Override public void refreshView() {
        refreshPage();
    }

    @Override
    public PayInfo getPayInfo() {
        return payInfo;
    }

    @Override public void fillPayInfo(OrderChannelInfo orderChannelInfo) {
        // Each field from the channel response passes through `CommonUtils.nullToEmpty` before it
        // replaces the stored value; later SMS requests read these fields.
        payInfo.trans_seq = CommonUtils.nullToEmpty(orderChannelInfo.trans_seq);// 更新交易号
        payInfo.cache_key = CommonUtils.nullToEmpty(orderChannelInfo.cache_key);// 更新缓存key
        payInfo.sms_key = CommonUtils.nullToEmpty(orderChannelInfo.sms_key);
        payInfo.order_code = CommonUtils.nullToEmpty(orderChannelInfo.order_code);
        refreshTip();
    }

    @Override public void onPayResult(final CardOrderStatusInfo statusInfo) {
        PingbackBuilder.send("21", null, "pay_success", null);
        PayAnalytics.track("pay_input_smscode", "pay_success");
        // Stored before the liveness check, so the result is kept even if the page can no longer
        // react.
        payResult = statusInfo.result;
        if (!isActivityAlive()) {
            return;
        }
        // With fingerprint enabled, a result dialog is shown. Its button opens the result page (3)
        // when `has_pwd` is anything but "1". When it is "1", it opens page 4 with
        // "to_recommand_from_page" = 1. Without fingerprint, page 9 opens directly; every branch
        // tags the page with the pay result.
        if(BankCardNavigator.fingerprintEnabled){
            showDialog(getString(R.string.f_string_pay_result),
                    getString(R.string.p_complete),
                    getString(R.string.p_pay_success),
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if(!TextUtils.equals(statusInfo.has_pwd,"1")) {
                                goToPayResult(statusInfo);
                            }else{
                                PingbackBuilder.newPingback("rpage","input_smscode")
                                        .add("block","success")
                                        .send();
                                PayAnalytics.track("pay_input_smscode","success");
                                Bundle bundle = new Bundle();
                                bundle.putInt("to_recommand_from_page", 1);
                                openPageWithTag(4,bundle, payResult);
                            }
                        }
                    });
        } else {
            openPageWithTag(9, null, payResult);
        }
    }

    /**
     * 显示验证码已发送到的手机号提示
     */
    public void refreshTip() {
        TipModel tipModel = new TipModel();
        // The prefix text and the masked phone number are joined, and the whole string is
        // highlighted in the theme title colour.
        tipModel.text = TextSpanUtil.highlightText(getString(R.string.f_p_sms_tip_prefix) +
                MaskUtils.maskMobile(payInfo.tel), ThemeUtils.getThemeColor(getContext(), R.color.f_title_color));
        showTip(tipModel);
    }

    @Override public void onBackPressed() {
        PingbackBuilder.newPingback("t", "20")
                .add("rpage", "input_smscode")
                .add("rseat", "back")
                .send();
        PayAnalytics.track("pay_input_smscode", "input_smscode", "back");
        // On the host page a back press is ignored after success, and after failure it opens page
        // 9 with the stored result; in every other case the page exits.
        if (pageController.getCurrentState() == hostPage) {
            if (hostPage.isSuccess()) {
                return;
            }
            if (hostPage.isFailure()) {
                openPageWithTag(9, null, payResult);
                return;
            }
        }
        exitPage();
    }

    /**
     * 跳转到支付结果页
     */
    public void goToPayResult(CardOrderStatusInfo statusInfo) {
        Bundle args = new Bundle();
        args.putString("order_code", statusInfo.order_code);
        // Only the order code is passed as an argument; the result string travels as the page tag.
        openPageWithTag(3, args, statusInfo.result);
    }

    private void reportError(String msg) {
        // An empty message is replaced with a fixed default text so the error events never carry
        // an empty value.
        if (TextUtils.isEmpty(msg)) {
            msg = "The info of the bank card is wrong";
        }
        PingbackBuilder.newPingback("t", "21")
                .add("rpage", "input_smscode")
                .add("rseat", "error_msg")
                .add("mcnt", msg)
                .send();
        Map<String, String> map = PayAnalytics.newParams();
        map.put("err_msg", msg);
        PayAnalytics.track("21", "pay_input_smscode", "input_smscode", "error_msg", map);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Assumes `setPresenter` was called; the presenter is destroyed after the parent's
        // teardown.
        presenter.destroy();
    }

    @Override public boolean interceptBack() {
        // Returns true for every back press, whatever the page state.
        return true;
    }
}
