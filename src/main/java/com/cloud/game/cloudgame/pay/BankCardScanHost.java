package com.cloud.game.cloudgame.pay;

import android.app.Activity;

import com.iqiyi.basepay.api.config.DeviceInfo;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.ToastUtils;
import com.iqiyi.finance.bankcardscan.host.ScanHost;
import com.velreren.financesdk.forpay.util.SignUtils;

import java.util.Map;

/**
 * The app as the bank-card scanner's host: its toasts, the pay requests' signature and app id, and
 * the app's pingback for the page and its events.
 */
public class BankCardScanHost implements ScanHost {
    private static final String PAGE = "bankcard_scan";

    @Override
    public void openScanPage(Activity activity) {
        PayPingbackHelper.createPingback().add("t", "22").add("rpage", PAGE).send();
    }

    @Override
    public void showToast(Activity activity, int msgid) {
        ToastUtils.showToastRes(activity, msgid);
    }

    @Override
    public String sign(Map<String, String> src, String authCookie) {
        return SignUtils.generateSign(src, authCookie);
    }

    @Override
    public String getAppId() {
        return DeviceInfo.getAppId();
    }

    @Override
    public void onEvent(String eventType) {
        PayPingbackHelper.createPingback().add("t", "20").add("rpage", PAGE).add("rseat", eventType).send();
    }
}
