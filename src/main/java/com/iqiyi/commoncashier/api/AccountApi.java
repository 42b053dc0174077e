/*
 * Builds three POST request descriptions for account endpoints and leaves running them to the
 * caller. Each pairs a server URL from PayServers.url with its own parser and response class.
 * Login identity is attached differently in each: the account-data request sends the user id, the
 * mobile-pay request sends the auth cookie as P00001, and the verify-code request sends neither.
 */
package com.iqiyi.commoncashier.api;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.commoncashier.parser.AccountDataParser;
import com.iqiyi.commoncashier.parser.MobilePayParser;
import com.iqiyi.commoncashier.parser.VerifyCodeParser;
import com.iqiyi.commoncashier.model.PayRequest;
import com.iqiyi.commoncashier.model.PayResultInfo;
import com.iqiyi.commoncashier.model.PrepayInfo;
import com.iqiyi.payment.util.PlatformHelper;
import com.velreren.net.http.ApiRequest;

public class AccountApi {
    /**
     * Requests account data using the client version, the normalized platform and the logged-in
     * user id. accessCode is fixed to mobile-qd, and needBindDutTypes, openIdType and lpt are sent
     * as empty strings on every call.
     */
    public static ApiRequest<PayRequest> buildAccountDataRequest(String platform) {
        return new ApiRequest.Builder<PayRequest>()
                .url(PayServers.url("https://account.vendor.example/services/account/data.action"))
                .param("version", AppConfig.getClientVersion())
                .param("platform", PlatformHelper.normalizePlatform(platform))
                .param("uid", LoginUtils.getUserId())
                .param("accessCode", "mobile-qd")
                .param("needBindDutTypes", "")
                .param("openIdType", "")
                .param("lpt", "")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new AccountDataParser())
                .responseClass(PayRequest.class)
                .build();
    }

    /**
     * Arguments are renamed on the way out: accessCode is sent as ot, and the auth cookie from
     * LoginUtils is sent as P00001. version is pinned to 1.1.0, while client_version carries the
     * app's own version, so the two fields hold different values.
     */
    public static ApiRequest<PrepayInfo> buildMobilePayRequest(String amount, String payType, String accessCode,
                                                               String mobile, String platform) {
        return new ApiRequest.Builder<PrepayInfo>()
                .url(PayServers.url("https://account.vendor.example/recharge/mobilePay.action"))
                .param("payType", payType)
                .param("P00001", LoginUtils.getAuthCookie())
                .param("platform", PlatformHelper.normalizePlatform(platform))
                .param("amount", amount)
                .param("ot", accessCode)
                .param("mobile", mobile)
                .param("version", "1.1.0")
                .param("client_version", AppConfig.getClientVersion())
                .method(ApiRequest.HttpMethod.POST)
                .parser(new MobilePayParser())
                .responseClass(PrepayInfo.class)
                .build();
    }

    /**
     * orderCode is sent as partner_order_no and verifyCode as verify_code. No platform, version or
     * login field is attached, so the request identifies the order only through these four
     * arguments.
     */
    public static ApiRequest<PayResultInfo> buildVerifyCodeRequest(String payType, String orderCode, String mobile,
                                                                   String verifyCode) {
        return new ApiRequest.Builder<PayResultInfo>()
                .url(PayServers.url("https://account.vendor.example/recharge/verifyCode.action"))
                .param("partner_order_no", orderCode)
                .param("verify_code", verifyCode)
                .param("pay_type", payType)
                .param("mobile", mobile)
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(PayResultInfo.class)
                .parser(new VerifyCodeParser())
                .build();
    }
}
