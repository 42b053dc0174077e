/*
 * Builds a POST request that reports a payment error code. It carries eight fields from
 * ErrorCodeInfo plus a sign computed over those same fields.
 */
package com.iqiyi.payment.errorreport;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.util.SignUtils;
import com.velreren.net.http.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送错误码信息工具类
 */
public class ErrorCodeRequestBuilder
{
    public static ApiRequest<String> buildErrorCodeRequest(ErrorCodeInfo errorCodeInfo) {
        // A null info gives a bare request with no URL or parameters instead of throwing.
        if(errorCodeInfo == null){
            return new ApiRequest.Builder<String>().build();
        }
        // This map mirrors the eight request params. A field added to the request must also be
        // added here, or the sign covers a different set from what is sent.
        Map<String,String>paramsMap = new HashMap<String,String>();
        paramsMap.put("partner", errorCodeInfo.partner());
        paramsMap.put("platform", errorCodeInfo.platform());
        paramsMap.put("version", errorCodeInfo.version());
        paramsMap.put("client_version", errorCodeInfo.clientVersion());
        paramsMap.put("uid", errorCodeInfo.uid());
        paramsMap.put("order_code", errorCodeInfo.orderCode());
        paramsMap.put("error_code", errorCodeInfo.errorCode());
        paramsMap.put("error_message", errorCodeInfo.errorMessage());
        String sign = SignUtils.sign(paramsMap,"YOUR_SIGN_KEY");
        // The URL goes through PayServers.url before use, and the response body is typed as
        // String.
        return new ApiRequest.Builder<String>()
                .url(PayServers.url("https://pay.example/cashier/errorCode"))
                .addParam("partner",errorCodeInfo.partner())
                .addParam("platform",errorCodeInfo.platform())
                .addParam("version",errorCodeInfo.version())
                .addParam("client_version", errorCodeInfo.clientVersion())
                .addParam("uid",errorCodeInfo.uid())
                .addParam("order_code",errorCodeInfo.orderCode())
                .addParam("error_code",errorCodeInfo.errorCode())
                .addParam("error_message", errorCodeInfo.errorMessage())
                .addParam("sign", sign)
                .genericType(String.class)
                .method(ApiRequest.HttpMethod.POST).build();
    }
}
