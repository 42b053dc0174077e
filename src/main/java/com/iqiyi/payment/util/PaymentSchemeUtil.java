/*
 * Hands payment launches to the per-channel launchers and reports pay outcomes through
 * PayReporter. The report methods get an amount from the prepay string: they URL-decode it, append
 * it as the query of a fixed URI and read parameters with Uri.getQueryParameter. launchWxPay
 * unpacks a JSON prepay payload into the launcher's arguments.
 */
package com.iqiyi.payment.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.basepay.api.PayConstants;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.pingback.PayReporter;
import com.iqiyi.basepay.util.NumberUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.baidu.BaiduPayLauncher;
import com.iqiyi.payment.sdk.SdkPayLauncher;
import com.iqiyi.payment.wx.WxAppChecker;
import com.iqiyi.payment.wx.WxPayLauncher;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSchemeUtil {
    /**
     * isSupportPay is checked only when isInstalled is true, because && short-circuits.
     */
    public static boolean isWxPayAvailable(Context context) {
        return WxAppChecker.isInstalled(context) && WxAppChecker.isSupportPay(context);
    }

    public static void launchAliPay(Activity context, String payInfo, PayConstants payConfig) {
        BaiduPayLauncher.startPay(context, payInfo, payConfig);
    }

    public static void launchSdkPay(Activity context, String resultMap,
                                    Handler handler) {
        SdkPayLauncher.launch(context, resultMap, handler);
    }

    /**
     * total_amount from inside the biz_content JSON is multiplied by 100 and truncated to int; for
     * example "12.5" gives 1250. Input without biz_content, a missing amount or JSON that fails to
     * parse all yield an empty string.
     */
    private static String parseAliAmount(String prepayid) {
        PayLog.log("PaymentUtil", prepayid);
        String decode = URLDecoder.decode(prepayid);
        if (!TextUtils.isEmpty(decode) && decode.contains("biz_content")) {
            // Prefixing a fixed URI lets Uri.parse treat the decoded string as its query, so
            // biz_content can be read as a parameter.
            String url = "example://mobile/xcx/pay?" + decode;
            Uri uri = Uri.parse(url);
            String biz_content = uri.getQueryParameter("biz_content");
            if (!TextUtils.isEmpty(biz_content)) {
                try {
                    JSONObject json = new JSONObject(biz_content);
                    String total_amount = json.optString("total_amount");
                    if (!TextUtils.isEmpty(total_amount)) {
                        float mutiplied = NumberUtils.toFloat(
                                total_amount, 0f) * 100;
                        return String.valueOf((int) mutiplied);
                    }
                } catch (JSONException e) {
                }
            }
        }

        return "";
    }

    public static void reportAliResult(String orderCode, String prepayid, String resultStatus) {
        String productName = "";

        // Status "9000" leaves productName blank, any other status is reported as productName
        // itself, and an empty status overrides both with "ResultCodeNull".
        if ("9000".equals(resultStatus)) {
            productName = "";
        } else {
            productName = resultStatus;
        }

        if (StringUtils.isEmpty(resultStatus)) {
            productName = "ResultCodeNull";
        }

        PayReporter.report(orderCode, String.valueOf(-1), "XCXALI", parseAliAmount(prepayid), productName);
    }

    /**
     * Returns total_amount from the decoded query string unchanged, whereas parseAliAmount scales
     * it; it returns an empty string when the value is absent.
     */
    public static String parseTotalAmount(String prepayid) {
        PayLog.log("PaymentUtil", prepayid);
        String decode = URLDecoder.decode(prepayid);
        if (!TextUtils.isEmpty(decode)) {
            String url = "example://mobile/xcx/pay?" + decode;
            Uri uri = Uri.parse(url);
            String total = uri.getQueryParameter("total_amount");
            if (!TextUtils.isEmpty(total)) {
                return total;
            }
        }

        return "";
    }

    public static void reportBaiduResult(String orderCode, String prepayid, String resultStatus) {
        String productName = "";

        // Status "0" leaves productName blank, and any other status is prefixed, so "6001" becomes
        // "BAIDU6001"; an empty status gives "ResultCodeNull".
        if ("0".equals(resultStatus)) {
            productName = "";
        } else {
            productName = "BAIDU" + resultStatus;
        }

        if (StringUtils.isEmpty(resultStatus)) {
            productName = "ResultCodeNull";
        }

        PayReporter.report(orderCode, String.valueOf(-1), "XCXBAIDU", parseTotalAmount(prepayid), productName);
    }

    public static void launchWxPay(Activity context, String prepayId) {
        try {
            // Each field falls back to an empty string when its key is absent; a prepayId that is
            // not valid JSON means no launch takes place.
            JSONObject json = new JSONObject(prepayId);
            WxPayLauncher.launch(context, json.optString("partnerid", ""), json.optString("prepayid", ""),
                    json.optString("noncestr", ""), json.optString("timestamp", ""),
                    json.optString("packagealias", ""), json.optString("sign", ""),
                    json.optString("extdata", ""));
        } catch (JSONException e) {
        }
    }
}
