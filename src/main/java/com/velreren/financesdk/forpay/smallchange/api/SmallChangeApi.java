/*
 * Builds the small-change payment requests: sending an SMS code for an order, paying an order with
 * a card, checking a candidate password against the rule service, and setting the user's password.
 * The first two put the same key/value pairs into a HashMap and into the request builder, sign
 * that map with SignUtils.generateSignFiltered and send the sign as one more parameter. The
 * password methods instead pass their fields through buildSignedBody, which adds nonce, timestamp,
 * version and common fields, serializes the map to JSON and encrypts it into a single content
 * parameter sent beside the crypto version. All four requests are POSTs started from
 * prepareBuilder, each with its own parser and response class.
 */
package com.velreren.financesdk.forpay.smallchange.api;

import android.content.Context;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.net.http.ApiRequest;
import com.iqiyi.basepay.core.BasePayContext;
import com.velreren.financesdk.forpay.base.request.BaseApiRequest;
import com.velreren.financesdk.forpay.bankcard.parser.PayOrderParser;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.constants.ApiConstants;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.financesdk.forpay.pwd.models.PasswordResult;
import com.velreren.financesdk.forpay.sms.model.SmsSendModel;
import com.velreren.financesdk.forpay.pwd.parsers.PasswordResultParser;
import com.velreren.financesdk.forpay.sms.parser.SmsSendParser;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.JsonUtil;
import com.velreren.financesdk.forpay.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static request factories with no fields, so each call builds a fresh ApiRequest and
 * keeps nothing between calls.
 */
public class SmallChangeApi extends BaseApiRequest {

    /**
     * The signed map and the builder must carry the same keys and values; adding a field to one
     * and not the other makes the sign cover a different set of fields than the request sends.
     */
    public static ApiRequest<SmsSendModel> sendSmsCode(String orderCode, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("order_code", orderCode);
        // LoginUtils.getUserId() is read here and again for the builder. It must return the same value
        // both times for the sign to cover the sent uid.
        params.put("uid", LoginUtils.getUserId());
        params.put("mobile", phone);
        params.put("platform", AppConstants.getPlatform());
        // Reading the cookie once keeps the signed value, the sent value and the second argument
        // to the signer identical.
        String authCookie = LoginUtils.getAuthCookie();
        params.put("authcookie", authCookie);
        String sign = SignUtils.generateSignFiltered(params, authCookie, true);
        return  prepareBuilder(new ApiRequest.Builder())
                .url(ApiConstants.PAY_BASE_URL + "pay-web-bank-pay/validPay/sendsms")
                .param("order_code", orderCode)
                .param("uid", LoginUtils.getUserId())
                .param("mobile", phone)
                .param("platform", AppConstants.getPlatform())
                .param("authcookie", authCookie)
                .param("sign", sign)
                .parser(new SmsSendParser())
                .responseClass(SmsSendModel.class)
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * Most fields are read once into locals before going into the map, so the signed and sent
     * values match; agenttype and ptid are read from DeviceInfo again for the builder.
     */
    public static ApiRequest<PayOrderInfo> payWithCard(String cardId, String password, String orderCode, String smsKey, String smsCode, String challenge, String authType) {
        // The shared application Context feeds the platform lookup and the OS version, Android ID
        // and IMEI reads below.
        Context context = BasePayContext.getInstance().context;
        String platform = AppConstants.getPlatform(context);
        String uid = LoginUtils.getUserId();

        Map<String, String> params = new HashMap<>();
        params.put("card_id", cardId);
        params.put("uid", uid);
        params.put("password", password);
        params.put("order_code", orderCode);
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCode);
        params.put("platform", platform);
        String authCookie = LoginUtils.getAuthCookie();
        params.put("authcookie", authCookie);
        String dfp = DeviceInfo.getDfp();
        params.put("dfp", dfp);
        // qiyi_id and device_id both come from DeviceInfo.getDeviceId(), so they always carry the
        // same value.
        String qiyiId = DeviceInfo.getDeviceId();
        params.put("qiyi_id", qiyiId);
        String deviceId = DeviceInfo.getDeviceId();
        params.put("device_id", deviceId);
        String clientVersion = DeviceInfo.getClientVersion();
        params.put("client_version", clientVersion);
        String clientCode = DeviceInfo.getClientCode();
        params.put("client_code", clientCode);
        // plugin_version is the fixed string "unknown" in both the signed map and the request.
        String pluginVersion = "unknown";
        params.put("plugin_version", pluginVersion);
        String clientOsVersion = DeviceInfo.getOsVersion(context);
        params.put("client_os_version", clientOsVersion);
        String androidId = DeviceInfo.getAndroidId(context);
        params.put("android_id", androidId);
        String imei = DeviceInfo.getImei(context);
        params.put("android_imei", imei);
        params.put("authType", authType);
        params.put("challenge", challenge);
        params.put("agenttype", DeviceInfo.getAgentType());
        params.put("ptid", DeviceInfo.getPtid());

        // The sign is computed only after every field is in the map; moving this line up would
        // leave later fields out of the signature.
        String sign = SignUtils.generateSignFiltered(params, authCookie, true);
        // maxRetries(0) sets no retries for this call, while the other requests here keep whatever
        // prepareBuilder sets.
        return  prepareBuilder(new ApiRequest.Builder()).maxRetries(0)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-bank-pay/money_plus/pay")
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
                .param("agenttype", DeviceInfo.getAgentType())
                .param("ptid", DeviceInfo.getPtid())
                .param("challenge", challenge)
                .param("sign", sign)
                .parser(new PayOrderParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(PayOrderInfo.class)
                .build();
    }

    /**
     * Merges nounce, timestamp, version, cversion and the common fields into one map, turns it
     * into JSON and returns CryptoToolbox's encryption of that string. The caller's map is changed
     * in place, gaining cversion and whatever addCommonParams adds. Because putAll runs last, a
     * caller key named nounce, timestamp or version replaces the header value.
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
        extraParams.put("cversion", DeviceInfo.getClientVersion());
        addCommonParams(extraParams);
        if (extraParams != null) {
            signParams.putAll(extraParams);
        }
        String jsonStr = JsonUtil.toJson(signParams);
        return CryptoToolbox.encryptData(jsonStr);
    }

    /**
     * Sends the password and the device dfp only inside the encrypted content, with w_h set to
     * CryptoToolbox.getCryptoVersion().
     */
    public static ApiRequest<PasswordResult> checkPwdRule(String password) {
        Map<String, String> pwdParams = new HashMap<>();
        pwdParams.put("password", password);
        pwdParams.put("device_dfp", DeviceInfo.getDfp());
        return  prepareBuilder(new ApiRequest.Builder())
                .url(ApiConstants.SECURITY_BASE_URL + "security/pwd/rule")
                .param("content", buildSignedBody(pwdParams))
                .param("w_h", CryptoToolbox.getCryptoVersion())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(PasswordResult.class)
                .parser(new PasswordResultParser())
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * Sends the password under the key pwd, not password as in checkPwdRule, in the same encrypted
     * content form.
     */
    public static ApiRequest<PasswordResult> setUserPwd(String password) {
        Map<String, String> pwdParams = new HashMap<>();
        pwdParams.put("pwd", password);
        return  prepareBuilder(new ApiRequest.Builder())
                .url(ApiConstants.SECURITY_BASE_URL + "pay-web-qiyiwallet/upgrade/setUserPwd")
                .param("content", buildSignedBody(pwdParams))
                .param("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new PasswordResultParser())
                .responseClass(PasswordResult.class)
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }
}
