/*
 * Builds the two POST requests of the cashier order flow: submitting an order and checking its
 * result. Both first normalise the caller's platform field in place and read the auth cookie and
 * device identifiers from LoginUtils and AppConfig when the request is built. Each returns the
 * built ApiRequest, whose parser turns the response into the typed result. Only the submit request
 * carries a sign value computed over its parameters.
 */
package com.iqiyi.payment.request;

import android.app.Activity;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.util.DeviceUtils;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.iqiyi.payment.model.OrderCheckParams;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.iqiyi.payment.model.OrderSubmitResult;
import com.iqiyi.payment.parser.CashierPayResultParser;
import com.iqiyi.payment.parser.PayOrderParser;
import com.iqiyi.payment.util.PlatformHelper;
import com.velreren.net.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class OrderApi {
    public static ApiRequest<OrderSubmitResult> submitOrder(Activity context, OrderSubmitParams submitParams) {
        // Normalising writes back into submitParams, so the signed map and the posted platform use
        // the same value, and an empty platform becomes the default.
        submitParams.platform = PlatformHelper.normalizePlatform(submitParams.platform);
        // ip is blanked on the caller's object before it is read for both the signature and the
        // request.
        submitParams.ip = "";
        // The signature covers this map, so every key and value here must match what is posted
        // below; changing one side without the other makes the sign disagree with the request.
        // agenttype and sign itself are posted but are not in this map.
        Map<String, String> signParamMap = new HashMap<>();
        signParamMap.put("amount", submitParams.amount);
        signParamMap.put("authcookie", LoginUtils.getAuthCookie());
        signParamMap.put("partner_order_no", submitParams.partnerOrderNo);
        signParamMap.put("partner", submitParams.partner);
        signParamMap.put("version", "2.0");
        signParamMap.put("platform", submitParams.platform);
        signParamMap.put("pay_type", submitParams.payType);
        signParamMap.put("device_id", AppConfig.getDeviceId());
        signParamMap.put("ip", submitParams.ip);
        signParamMap.put("dfp", AppConfig.getDfp());
        signParamMap.put("qiyi_id", AppConfig.getDeviceId());
        signParamMap.put("client_version", AppConfig.getClientVersion());
        signParamMap.put("plugin_version", "unknown");
        signParamMap.put("client_code", AppConfig.getClientCode());
        signParamMap.put("android_id", DeviceUtils.getAndroidId(context));
        signParamMap.put("minorCheck", submitParams.minorCheck);
        // The value returned here is posted as the sign parameter below.
        String sign = SignUtils.sign(signParamMap, "YOUR_SIGN_KEY");
        // Parameter values are read again from AppConfig, LoginUtils and DeviceUtils rather than
        // taken from the map, so they rely on those calls returning the same values they returned
        // a moment earlier.
        ApiRequest.Builder<OrderSubmitResult> builder = new ApiRequest.Builder<OrderSubmitResult>()
                .url(PayServers.url("https://pay.example/cashier/order/submit"))
                .param("amount", submitParams.amount)
                .param("authcookie", LoginUtils.getAuthCookie())
                .param("partner_order_no", submitParams.partnerOrderNo)
                .param("partner", submitParams.partner)
                .param("version", "2.0")
                .param("platform", submitParams.platform)
                .param("pay_type", submitParams.payType)
                .param("device_id", AppConfig.getDeviceId())
                .param("ip", submitParams.ip)
                .param("dfp", AppConfig.getDfp())
                .param("qiyi_id", AppConfig.getDeviceId())
                .param("client_version", AppConfig.getClientVersion())
                .param("plugin_version", "unknown")
                .param("client_code", AppConfig.getClientCode())
                .param("android_id", DeviceUtils.getAndroidId(context))
                .param("agenttype", AppConfig.getAgentType())
                .param("minorCheck", submitParams.minorCheck)
                .param("sign", sign)
                .parser(new PayOrderParser())
                .responseClass(OrderSubmitResult.class)
                .method(ApiRequest.HttpMethod.POST);
        return builder.build();
    }

    /**
     * Builds the result query for an order. Unlike submitOrder it is not signed, and it uses the
     * key clientVersion rather than client_version, so key spellings must be kept per endpoint.
     * The platform is normalised in place first, and retryCount(1) is set on the builder.
     */
    public static ApiRequest<CashierPayResultInternal> checkOrder(OrderCheckParams checkParams) {
        checkParams.platform = PlatformHelper.normalizePlatform(checkParams.platform);
        ApiRequest.Builder<CashierPayResultInternal> builder = new ApiRequest.Builder<CashierPayResultInternal>()
                .url(PayServers.url("https://pay.example/cashier/order/check"))
                .param("authcookie", LoginUtils.getAuthCookie())
                .param("order_code", checkParams.orderCode)
                .param("partner_order_no", checkParams.partnerOrderNo)
                .param("platform", checkParams.platform)
                .param("pay_type", checkParams.payType)
                .param("partner", checkParams.partner)
                .param("clientVersion", AppConfig.getClientVersion())
                .param("version", "2.0")
                .param("device_id", AppConfig.getDeviceId())
                .param("dfp", AppConfig.getDfp())
                .param("agenttype", AppConfig.getAgentType())
                .param("ptid", AppConfig.getPtid())
                .param("authType", "1")
                .parser(new CashierPayResultParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(CashierPayResultInternal.class)
                .retryCount(1);
        return builder.build();
    }
}
