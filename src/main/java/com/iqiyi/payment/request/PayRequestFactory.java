/*
 * Builds POST requests for the dopay and pay-confirm endpoints. getGoodsInfo and getPayOrder both
 * delegate to buildPayRequest and differ only in response class, parser and whether extra
 * parameters are appended. buildPayRequest assembles a long fixed parameter set from DopayParams,
 * login state and device state, while queryPayResult builds a separate query request. Every
 * request has lang and app_lm added after the main builder chain and a retry count of 1.
 */
package com.iqiyi.payment.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.iqiyi.basepay.api.config.KeyUtils;
import com.iqiyi.basepay.model.BaseOrderModel;
import com.iqiyi.basepay.parser.JsonParser;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.util.AppUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.payment.model.DopayParams;
import com.iqiyi.payment.model.GoodsInfoResult;
import com.iqiyi.payment.model.OrderInfo;
import com.iqiyi.payment.model.PayQueryParams;
import com.iqiyi.payment.pay.PayOrderResult;
import com.iqiyi.payment.parser.PayInfoModelParser;
import com.iqiyi.payment.parser.PayInfoParser;
import com.iqiyi.payment.parser.SimplePayResultParser;
import com.velreren.net.http.ApiRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * APIs used from pay project.
 * <p/>
 * they are used to get some prepared data for pay.
 */
public class PayRequestFactory {
    /**
     * API for getting goods info.
     * <p/>
     *
     * param "aid" => set as parameter in java code.
     * param "P00001" => The authcookie of user.
     * param "platform" => device platform info.
     * param "version" => api version => e.g. "3.0".
     *
     * @return goods info.
     */
    public static ApiRequest<GoodsInfoResult> getGoodsInfo(Context context, @NonNull DopayParams dopayParams) {
        // apiVersion and goods are the only additions over the request built by getPayOrder;
        // buildPayRequest appends them after its fixed parameters.
        Map<String, String> param = new HashMap<>(1);
        param.put("apiVersion", "2");
        param.put("goods", dopayParams.goods);
        return buildPayRequest(context, dopayParams, GoodsInfoResult.class, new PayInfoModelParser(), param);
    }

    /**
     * API for create order.
     * <p/>
     *
     * param "aid" => set as parameter in java code.
     * param "fr" => set as parameter in java code.
     *
     * param "P00001" => The authcookie of user.
     * param "platform" => device platform info.
     * param "version" => api version => e.g. "3.0".
     *
     * @return prepay order.
     */
    public static ApiRequest<OrderInfo> getPayOrder(Context context, @NonNull DopayParams dopayParams) {
        // Passing null as extraParam skips the append loop, so the order request carries only the
        // fixed dopay parameters.
        return buildPayRequest(context, dopayParams, OrderInfo.class, new PayInfoParser(), null);
    }

    /**
     * Build request for pay data.
     *
     * @param context    Context
     * @param dopayParams dopay request parameters of pay.
     * @param responseCls The class of response entity.
     * @param parser    The parser of response.
     * @param extraParam Additional parameters appended to the request, may be null.
     * @param <T>        The type parameter of response entity.
     * @return API request.
     */
    public static <T extends BaseOrderModel> ApiRequest<T> buildPayRequest(Context context, @NonNull DopayParams dopayParams, Class<T> responseCls, JsonParser<T> parser, Map<String, String> extraParam) {
        // normal process for other payact channel.
        String useSDK = "1";

        // useSDK defaults to "1". For payType 84, 49, 404 or 408 it becomes "0" unless
        // AppUtils.isEnabled(context) returns true. For example, payType "49" with isEnabled false
        // posts useSDK=0, while payType "1" posts 1 regardless.
        if ("84".equals(dopayParams.payType)
                || "49".equals(dopayParams.payType)
                || "404".equals(dopayParams.payType)
                || "408".equals(dopayParams.payType)) {
            useSDK = "0";
            if (AppUtils.isEnabled(context)) {
                useSDK = "1";
            }
        }
        // fr_version packs device and order fields into one query-style string that is sent as a
        // single parameter. Only the cellphone model is URL-encoded, and coordType=2 and
        // FromCasher=1 are fixed. Null fields on dopayParams appear as the text "null" through
        // string concatenation.
        String fr_version = "cellphoneModel=" + URLEncoder.encode(StringUtils.getCellphoneModel()) +
                "&dfp=" + AppConfig.getDfp() +
                "&d=" + AppConfig.getDeviceId() +
                "&k=" + KeyUtils.getKey() +
                "&v=" + AppConfig.getClientVersion() +
                "&aid=" + dopayParams.aid +
                "&fr=" + dopayParams.fr +
                "&test=" + dopayParams.test +
                "&latitude=" + DeviceInfo.getLatitude(context) +
                "&longitude=" + DeviceInfo.getLongitude(context) +
                "&coordType=2" +
                "&FromCasher=1"+
                "&login=" + dopayParams.login;

        // MovieType is appended only when movieType is non-empty, so otherwise the key is absent
        // rather than blank.
        if (!StringUtils.isEmpty(dopayParams.movieType)) {
            fr_version += "&MovieType=" + dopayParams.movieType;
        }

        // A missing returnUrl is filled with the fixed scheme URL on the caller's dopayParams
        // object itself, so the default stays set after this call.
        if (StringUtils.isEmpty(dopayParams.returnUrl)) {
            dopayParams.returnUrl = "example-phone://com.example.video/pay?";
        }

        // amount is converted with String.valueOf. The auth cookie is posted as both P00001 and
        // authcookie, and the client version as both clientVersion and client_version, so a change
        // to either value reaches each copy.
        ApiRequest.Builder<T> builder = new ApiRequest.Builder<T>()
                .url(PayServers.url("https://i.vip.example/pay/dopay.action"))
                .param("pid", dopayParams.pid)
                .param("serviceCode", dopayParams.serviceCode)
                .param("payType", dopayParams.payType)
                .param("amount", String.valueOf(dopayParams.amount))
                .param("P00001", LoginUtils.getAuthCookie())
                .param("payParamCoupon", dopayParams.payParamCoupon)
                .param("aid", dopayParams.aid)
                .param("platform", DeviceInfo.getPlatform())
                .param("version", "3.0")
                .param("expCard", dopayParams.expCard)
                .param("fr_version", fr_version)
                .param("vd", dopayParams.vd)
                .param("fc", dopayParams.fc)
                .param("fv", dopayParams.fv)
                .param("payAutoRenew", dopayParams.payAutoRenew)
                .param("payParamMobile", dopayParams.payParamMobile)
                .param("payParamOrderNo", dopayParams.payParamOrderNo)
                .param("payParamMobileCode", dopayParams.payParamMobileCode)
                .param("useSDK", useSDK)
                .param("suiteABTestGroupId", dopayParams.suiteAbTestGroupId)
                .param("clientVersion", AppConfig.getClientVersion())
                .param("device_id", AppConfig.getDeviceId())
                .param("cellphoneModel", URLEncoder.encode(StringUtils.getCellphoneModel()))
                .param("dfp", AppConfig.getDfp())
                .param("returnUrl", dopayParams.returnUrl)
                .param("ptid", AppConfig.getPtid())
                .param("agenttype", AppConfig.getAgentType())
                .param("authType", "1")
                .param("client_version", AppConfig.getClientVersion())
                .param("authcookie", LoginUtils.getAuthCookie())
                .param("enableFingerprintPay", "true")
                .param("upgradeFull", dopayParams.upgradeFull)
                .retryCount(1)
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(responseCls)
                .parser(parser);

        // lang and app_lm are added after the chain and before any extra parameters.
        builder.param("lang", "zh_CN");
        builder.param("app_lm", "cn");

        // Extra parameters are appended in the map's iteration order, which is unspecified for the
        // HashMap from getGoodsInfo; a null map adds nothing.
        if (extraParam != null) {
            for (String key : extraParam.keySet()) {
                builder.param(key, extraParam.get(key));
            }
        }

        return builder.build();
    }

    /**
     * 查询支付结果。
     *
     * @return PayOrderResult
     */
    public static ApiRequest<PayOrderResult> queryPayResult(PayQueryParams queryParams) {
        // Sends the payment identifiers from queryParams, together with login and device fields,
        // to the confirm query endpoint. It has no fr_version, no useSDK logic and no
        // extra-parameter hook, and SimplePayResultParser turns the reply into a PayOrderResult.
        ApiRequest.Builder<PayOrderResult> builder = new ApiRequest.Builder<PayOrderResult>()
                .url(PayServers.url("https://i.vip.example/payconfirm/query.action"))
                .param("version", "2.0")
                .param("content", queryParams.content)
                .param("P00001", LoginUtils.getAuthCookie())
                .param("payType", queryParams.payType)
                .param("out_trade_no", queryParams.outTradeNo)
                .param("orderCode", queryParams.orderCode)
                .param("platform", DeviceInfo.getPlatform())
                .param("serviceCode", queryParams.serviceCode)
                .param("device_id", AppConfig.getDeviceId())
                .param("cid", "YOUR_CID")
                .param("clientVersion", AppConfig.getClientVersion())
                .param("cellphoneModel", URLEncoder.encode(StringUtils.getCellphoneModel()))
                .param("dfp", AppConfig.getDfp())
                .parser(new SimplePayResultParser())
                .responseClass(PayOrderResult.class)
                .retryCount(1)
                .method(ApiRequest.HttpMethod.POST);
        // The same locale pair as in buildPayRequest, set after the chain.
        builder.param("lang", "zh_CN");
        builder.param("app_lm", "cn");
        return builder.build();
    }
}
