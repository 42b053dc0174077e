package com.velreren.financesdk.forpay.smallchange.api;

import android.content.Context;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.net.http.ApiRequest;
import com.velreren.financesdk.forpay.base.app.AppContextHolder;
import com.velreren.financesdk.forpay.base.request.BaseApiRequest;
import com.velreren.financesdk.forpay.bankcard.parser.PayOrderParser;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.constants.ApiConstants;
import com.velreren.financesdk.forpay.constants.AppConstants3;
import com.velreren.financesdk.forpay.smallchange.model.PwdResult;
import com.velreren.financesdk.forpay.smallchange.model.SmsSendResult;
import com.velreren.financesdk.forpay.smallchange.parser.PwdResponseParser;
import com.velreren.financesdk.forpay.smallchange.parser.SmsResponseParser;
import com.velreren.financesdk.forpay.util.AndroidDeviceInfo2;
import com.velreren.financesdk.forpay.util.AuthUtil;
import com.velreren.financesdk.forpay.util.DeviceInfo2;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static builders for the small-change payment endpoints. Each method returns a configured
 * ApiRequest and does not send it.
 */
public class SmallChangeApi extends BaseApiRequest {

    /**
     * The sign is computed from the params map, but the request sends the builder's .param values.
     * Both lists must carry the same keys and values, or the sign will not match what is sent.
     */
    public static ApiRequest<SmsSendResult> sendSmsCode(String orderCode, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("order_code", orderCode);
        // AuthUtil.getUid() is read here and again for the builder. It must return the same value
        // both times for the sign to cover the sent uid.
        params.put("uid", AuthUtil.getUid());
        params.put("mobile", phone);
        params.put("platform", AppConstants3.getPlatform());
        String authCookie = AuthUtil.getAuthCookie();
        params.put("authcookie", authCookie);
        String sign = SignUtils.generateSignFiltered(params, authCookie, true);
        return  newRequest(new ApiRequest.Builder())
                .url(ApiConstants.BASE_URL + "pay-web-bank-pay/validPay/sendsms")
                .param("order_code", orderCode)
                .param("uid", AuthUtil.getUid())
                .param("mobile", phone)
                .param("platform", AppConstants3.getPlatform())
                .param("authcookie", authCookie)
                .param("sign", sign)
                .parser(new SmsResponseParser())
                .responseClass(SmsSendResult.class)
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * Uses the same sign rule as sendSmsCode, over 22 fields. Device values are read once into
     * locals, so the signed and sent values are the same strings.
     */
    public static ApiRequest<PayOrderInfo> payWithCard(String cardId, String password, String orderCode, String smsKey, String smsCode, String challenge, String authType) {
        Context context = AppContextHolder.get().context;
        String platform = AppConstants3.getPlatform(context);
        String uid = AuthUtil.getUid();

        Map<String, String> params = new HashMap<>();
        params.put("card_id", cardId);
        params.put("uid", uid);
        params.put("password", password);
        params.put("order_code", orderCode);
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCode);
        params.put("platform", platform);
        String authCookie = AuthUtil.getAuthCookie();
        params.put("authcookie", authCookie);
        String dfp = DeviceInfo2.getDfp();
        params.put("dfp", dfp);
        // qiyi_id and device_id both come from DeviceInfo2.getDeviceId(), so they always carry the
        // same value.
        String qiyiId = DeviceInfo2.getDeviceId();
        params.put("qiyi_id", qiyiId);
        String deviceId = DeviceInfo2.getDeviceId();
        params.put("device_id", deviceId);
        String clientVersion = DeviceInfo2.getClientVersion();
        params.put("client_version", clientVersion);
        String clientCode = DeviceInfo2.getClientCode();
        params.put("client_code", clientCode);
        // plugin_version is always the literal "unknown".
        String pluginVersion = "unknown";
        params.put("plugin_version", pluginVersion);
        String clientOsVersion = AndroidDeviceInfo2.getOsVersion(context);
        params.put("client_os_version", clientOsVersion);
        String androidId = AndroidDeviceInfo2.getAndroidId(context);
        params.put("android_id", androidId);
        String imei = AndroidDeviceInfo2.getImei(context);
        params.put("android_imei", imei);
        params.put("authType", authType);
        params.put("challenge", challenge);
        // agenttype and ptid are read here and read again in the builder. They must not change
        // between the two reads, or the sign will not match.
        params.put("agenttype", DeviceInfo2.getAgentType());
        params.put("ptid", DeviceInfo2.getPtid());

        String sign = SignUtils.generateSignFiltered(params, authCookie, true);
        return  newRequest(new ApiRequest.Builder(), 0)
                .url(ApiConstants.BASE_URL + "pay-web-bank-pay/money_plus/pay")
                .param("card_id", cardId)
                .param("uid", uid)
                .param("password", password)
                .param("order_code", orderCode)
                .param("sms_key", smsKey)
                .param("sms_code", smsCode)
                .param("platform", platform)
                .param("authcookie", authCookie)
                .param("dfp", dfp)
                .param("qiyi_id", qiyiId)
                .param("device_id", deviceId)
                .param("client_version", clientVersion)
                .param("plugin_version", pluginVersion)
                .param("client_os_version", clientOsVersion)
                .param("client_code", clientCode)
                .param("android_id", androidId)
                .param("android_imei", imei)
                .param("authType", authType)
                .param("agenttype", DeviceInfo2.getAgentType())
                .param("ptid", DeviceInfo2.getPtid())
                .param("challenge", challenge)
                .param("sign", sign)
                .parser(new PayOrderParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(PayOrderInfo.class)
                .build();
    }

    /**
     * Merges nounce, timestamp and version with the caller's map, serializes the result to JSON
     * and encrypts it. The caller's map is modified, because cversion and the common params are
     * added to it, so it must be non-null and mutable.
     */
    public static String buildSignedBody(Map<String, String> extraParams) {
        // nounce and timestamp come from two separate clock reads, so they can differ by a
        // millisecond.
        String nounce = String.valueOf(System.currentTimeMillis());
        String timestamp = "" + System.currentTimeMillis();
        String version = "1.0.0";
        Map<String, String> signParams = new HashMap<>();
        signParams.put("nounce", nounce);
        signParams.put("timestamp", timestamp);
        signParams.put("version", version);
        extraParams.put("cversion", DeviceInfo2.getClientVersion());
        addCommonParams(extraParams);
        if (extraParams != null) {
            // putAll runs after the three base keys, so a caller key named nounce, timestamp or
            // version overwrites them.
            signParams.putAll(extraParams);
        }
        String jsonStr = JsonUtil.toJson(signParams);
        return CryptoToolbox.encryptData(jsonStr);
    }

    /**
     * The password and device dfp travel only inside the encrypted content. w_h sends the crypto
     * version alongside it.
     */
    public static ApiRequest<PwdResult> checkPwdRule(String password) {
        Map<String, String> pwdParams = new HashMap<>();
        pwdParams.put("password", password);
        pwdParams.put("device_dfp", DeviceInfo2.getDfp());
        return  newRequest(new ApiRequest.Builder())
                .url(ApiConstants.SECURE_BASE_URL + "security/pwd/rule")
                .param("content", buildSignedBody(pwdParams))
                .param("w_h", CryptoToolbox.getCryptoVersion())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(PwdResult.class)
                .parser(new PwdResponseParser())
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    public static ApiRequest<PwdResult> setUserPwd(String password) {
        Map<String, String> pwdParams = new HashMap<>();
        // This endpoint expects the key "pwd", whereas checkPwdRule sends "password".
        pwdParams.put("pwd", password);
        return  newRequest(new ApiRequest.Builder())
                .url(ApiConstants.SECURE_BASE_URL + "pay-web-qiyiwallet/upgrade/setUserPwd")
                .param("content", buildSignedBody(pwdParams))
                .param("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new PwdResponseParser())
                .responseClass(PwdResult.class)
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }
}
