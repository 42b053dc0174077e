package com.velreren.financesdk.forpay.pwd.api;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.net.http.ApiRequest;
import com.velreren.financesdk.forpay.constants.ApiConstants;
import com.velreren.financesdk.forpay.base.request.BaseApiRequest;
import com.velreren.financesdk.forpay.pwd.models.AccountInfo;
import com.velreren.financesdk.forpay.pwd.models.CardListResult;
import com.velreren.financesdk.forpay.pwd.models.HasCardsResult;
import com.velreren.financesdk.forpay.pwd.models.NeedCodeResult;
import com.velreren.financesdk.forpay.pwd.models.PasswordResult;
import com.velreren.financesdk.forpay.pwd.models.PhoneTokenResult;
import com.velreren.financesdk.forpay.pwd.models.SmsKeyResult;
import com.velreren.financesdk.forpay.pwd.models.TokenResult;
import com.velreren.financesdk.forpay.pwd.parsers.AccountInfoParser;
import com.velreren.financesdk.forpay.pwd.parsers.CardListResultParser;
import com.velreren.financesdk.forpay.pwd.parsers.HasCardsResultParser;
import com.velreren.financesdk.forpay.pwd.parsers.NeedCodeResultParser;
import com.velreren.financesdk.forpay.pwd.parsers.PasswordResultParser;
import com.velreren.financesdk.forpay.pwd.parsers.PhoneTokenResultParser;
import com.velreren.financesdk.forpay.pwd.parsers.SmsKeyResultParser;
import com.velreren.financesdk.forpay.pwd.parsers.TokenResultParser;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.ParamSigner;

import java.util.TreeMap;

/**
 * Static builders for the password, card and phone-binding requests. Each returns an unsent
 * ApiRequest set up as a POST with a parser for its result type, and callers start it with
 * sendRequest.
 */
public class PwdApi extends BaseApiRequest {

    public static ApiRequest<NeedCodeResult> requestSendSms(Context context, TreeMap<String, String> treeMap) {
        ApiRequest.Builder builder = new ApiRequest.Builder<>();
        // The chain's return value is dropped, so the optional vcode and build() below act on
        // builder itself. Only cellphoneNumber and vcode are read from the map. The other fields
        // are rebuilt here with the same constants and getters, so they must be kept in step with
        // the caller's map, from which qd_sc is computed.
        BaseApiRequest.prepareBuilder(builder).url(ApiConstants.PHONE_BASE_URL + "apis/phone/secure_send_cellphone_authcode.action")
                .addParam("qd_sc", ParamSigner.sign(context, treeMap)).addParam("requestType",
                "19").addParam("cellphoneNumber", treeMap.get("cellphoneNumber")).addParam("authcookie",
                LoginUtils.getAuthCookie()).addParam("serviceId", "1").addParam("area_code",
                "86").addParam("agenttype", DeviceInfo.getAgentType()).addParam("QC005",
                DeviceInfo.getQc005()).addParam("ptid", DeviceInfo.getPtid()).parser(new NeedCodeResultParser()).method(ApiRequest.HttpMethod.POST).responseType(
                NeedCodeResult.class);
        // the image captcha is only sent when one was given
        if (!TextUtils.isEmpty(treeMap.get("vcode"))) {
            builder.addParam("vcode", treeMap.get("vcode"));
        }
        return builder.build();
    }

    /**
     * str is sent as cellphoneNumber and str2 as authCode, both unchanged. Unlike requestSendSms,
     * this request carries no qd_sc, area_code or ptid.
     */
    public static ApiRequest<TokenResult> requestVerifyCode(Context context, String str, String str2) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.PHONE_BASE_URL + "apis/phone/verify_mobile_authcode.action?").addParam("authcookie",
                LoginUtils.getAuthCookie()).addParam("cellphoneNumber", str).addParam("authCode", str2).addParam("QC005",
                DeviceInfo.getQc005()).addParam("requestType", "19").addParam("serviceId", "1").addParam("agenttype",
                DeviceInfo.getAgentType()).parser(new TokenResultParser()).method(ApiRequest.HttpMethod.POST).responseType(TokenResult.class).build();
    }

    /**
     * The security calls below take one prepared content string, send it as given and add the
     * crypto version under w_h. Any encoding of the payload is up to the caller.
     */
    public static ApiRequest<PasswordResult> requestIdentityValidate(String str) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/validateIdentity.action?").addParam("content",str).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    /**
     * Set, modify, retrieve and validate differ only in the endpoint and share
     * PasswordResultParser. A wrong URL here would still parse, but it would reach the wrong
     * action.
     */
    public static ApiRequest<PasswordResult> requestSetPassword(String str) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/set.action").addParam("content", str).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    public static ApiRequest<PasswordResult> requestModifyPassword(String str) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/modify.action").addParam("content", str).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    public static ApiRequest<PasswordResult> requestRetrievePassword(String str) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/retrieve.action").addParam("content", str).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    public static ApiRequest<PasswordResult> requestValidatePassword(String str) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/validate.action?").addParam("content",str).addParam("w_h",
                CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    /**
     * Positional arguments are sent as authcookie, user_id, device_id and version, in that order.
     * Swapping two strings still compiles.
     */
    public static ApiRequest<HasCardsResult> requestCardPassword(String str, String str2, String str3, String str4) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/card/pwd").addParam("authcookie",
                str).addParam("user_id", str2).addParam("device_id", str3).addParam("version",
                str4).parser(
                new HasCardsResultParser()).method(ApiRequest.HttpMethod.POST).responseType(HasCardsResult.class).build();
    }

    public static ApiRequest<CardListResult> requestCardGet(String str) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/card/get").addParam("content", str).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new CardListResultParser()).method(ApiRequest.HttpMethod.POST).responseType(CardListResult.class).build();
    }

    public static ApiRequest<SmsKeyResult> requestCardSendSms(String str) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/card/sendsms").addParam("content", str).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new SmsKeyResultParser()).method(ApiRequest.HttpMethod.POST).responseType(SmsKeyResult.class).build();
    }

    /**
     * The seven positional strings are sent as user_id, user_card_id, sms_key, sms_code,
     * user_mobile, device_id and version, in that order.
     */
    public static ApiRequest<PhoneTokenResult> requestCardVerifyCode(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/card/verifyCode").addParam("user_id",
                str).addParam("user_card_id", str2).addParam("sms_key", str3).addParam("sms_code",
                str4).addParam("user_mobile", str5).addParam("device_id",
                str6).addParam("version", str7).parser(new PhoneTokenResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PhoneTokenResult.class).build();
    }

    public static ApiRequest<AccountInfo> requestSecurityInfo(String str) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/info/get").addParam("content", str).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new AccountInfoParser()).method(ApiRequest.HttpMethod.POST).responseType(AccountInfo.class).build();
    }
}
