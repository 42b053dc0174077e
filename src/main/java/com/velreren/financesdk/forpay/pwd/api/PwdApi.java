/*
 * Builds, without sending, the HTTP requests for a payment password flow: sending and checking a
 * phone authcode, identity validation, setting, modifying, retrieving and validating a password,
 * card lookup and card SMS verification, and account security info. Every factory starts from
 * BaseApiRequest.prepareBuilder, sets a URL under PHONE_BASE_URL or SECURITY_BASE_URL, uses POST
 * and pairs a response model with its parser. Callers such as BindPhonePresenter then call
 * sendRequest on the returned ApiRequest. Most security endpoints take one prepared content string
 * plus w_h from CryptoToolbox.getCryptoVersion(), while the phone calls and the card password and
 * verify calls pass named fields. The class keeps no state.
 */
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
 * Only static factories live here. Each returns a fully built ApiRequest whose response type and
 * parser already match, so a caller only has to cast the callback object to that model.
 */
public class PwdApi extends BaseApiRequest {

    /**
     * qd_sc is ParamSigner.sign over the whole treeMap. Only cellphoneNumber and vcode are read
     * back from the map. authcookie, agenttype, QC005 and ptid are read again from LoginUtils and
     * DeviceInfo, and requestType, serviceId and area_code are fixed literals. The map must
     * therefore carry the same values for the signature to match what is sent, as
     * BindPhonePresenter.sendSmsCode does.
     */
    public static ApiRequest<NeedCodeResult> requestSendSms(Context context, TreeMap<String, String> treeMap) {
        // The builder is kept in a local so the optional vcode can be added after the chained
        // calls and before build().
        ApiRequest.Builder builder = new ApiRequest.Builder<>();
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
     * Both values are sent unchanged. Unlike requestSendSms, this request carries no qd_sc,
     * area_code or ptid.
     */
    public static ApiRequest<TokenResult> requestVerifyCode(Context context, String cellphoneNumber, String authCode) {
        // The URL ends in '?', but the fields still go in as POST params through addParam.
        // TokenResultParser turns the reply into a TokenResult, which BindPhonePresenter hands on
        // to the password pages.
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.PHONE_BASE_URL + "apis/phone/verify_mobile_authcode.action?").addParam("authcookie",
                LoginUtils.getAuthCookie()).addParam("cellphoneNumber", cellphoneNumber).addParam("authCode", authCode).addParam("QC005",
                DeviceInfo.getQc005()).addParam("requestType", "19").addParam("serviceId", "1").addParam("agenttype",
                DeviceInfo.getAgentType()).parser(new TokenResultParser()).method(ApiRequest.HttpMethod.POST).responseType(TokenResult.class).build();
    }

    /**
     * This is one of five PasswordResult endpoints (validateIdentity, set, modify, retrieve,
     * validate) that share one shape. Each sends content unchanged beside w_h, the current
     * CryptoToolbox crypto version, and parses the reply with PasswordResultParser. Only the path
     * differs, and this URL and validate.action end in '?'.
     */
    public static ApiRequest<PasswordResult> requestIdentityValidate(String content) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/validateIdentity.action?").addParam("content",content).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    /**
     * Same content-plus-w_h form as requestIdentityValidate, aimed at services/sec/set.action.
     */
    public static ApiRequest<PasswordResult> requestSetPassword(String content) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/set.action").addParam("content", content).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    /**
     * Same form again, aimed at services/sec/modify.action.
     */
    public static ApiRequest<PasswordResult> requestModifyPassword(String content) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/modify.action").addParam("content", content).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    /**
     * Same form again, aimed at services/sec/retrieve.action.
     */
    public static ApiRequest<PasswordResult> requestRetrievePassword(String content) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/retrieve.action").addParam("content", content).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    /**
     * Same form again, aimed at services/sec/validate.action.
     */
    public static ApiRequest<PasswordResult> requestValidatePassword(String content) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "services/sec/validate.action?").addParam("content",content).addParam("w_h",
                CryptoToolbox.getCryptoVersion()).parser(
                new PasswordResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PasswordResult.class).build();
    }

    /**
     * Unlike the other security calls, this one carries neither content nor w_h. authcookie,
     * user_id, device_id and version all come from the caller instead of LoginUtils or DeviceInfo,
     * and the reply is parsed into a HasCardsResult.
     */
    public static ApiRequest<HasCardsResult> requestCardPassword(String authCookie, String userId, String deviceId, String version) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/card/pwd").addParam("authcookie",
                authCookie).addParam("user_id", userId).addParam("device_id", deviceId).addParam("version",
                version).parser(
                new HasCardsResultParser()).method(ApiRequest.HttpMethod.POST).responseType(HasCardsResult.class).build();
    }

    /**
     * Content-plus-w_h request whose reply CardListResultParser turns into a CardListResult.
     */
    public static ApiRequest<CardListResult> requestCardGet(String content) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/card/get").addParam("content", content).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new CardListResultParser()).method(ApiRequest.HttpMethod.POST).responseType(CardListResult.class).build();
    }

    /**
     * Content-plus-w_h request whose reply is read by SmsKeyResultParser into an SmsKeyResult.
     */
    public static ApiRequest<SmsKeyResult> requestCardSendSms(String content) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/card/sendsms").addParam("content", content).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new SmsKeyResultParser()).method(ApiRequest.HttpMethod.POST).responseType(SmsKeyResult.class).build();
    }

    /**
     * All seven arguments are sent as plain named params exactly as given, with no signing and no
     * w_h. The reply is parsed into a PhoneTokenResult.
     */
    public static ApiRequest<PhoneTokenResult> requestCardVerifyCode(String userId, String userCardId, String smsKey, String smsCode, String userMobile, String deviceId, String version) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/card/verifyCode").addParam("user_id",
                userId).addParam("user_card_id", userCardId).addParam("sms_key", smsKey).addParam("sms_code",
                smsCode).addParam("user_mobile", userMobile).addParam("device_id",
                deviceId).addParam("version", version).parser(new PhoneTokenResultParser()).method(ApiRequest.HttpMethod.POST).responseType(PhoneTokenResult.class).build();
    }

    /**
     * Content-plus-w_h request to security/info/get, parsed into an AccountInfo.
     */
    public static ApiRequest<AccountInfo> requestSecurityInfo(String content) {
        return BaseApiRequest.prepareBuilder(new ApiRequest.Builder()).url(ApiConstants.SECURITY_BASE_URL + "security/info/get").addParam("content", content).addParam(
                "w_h", CryptoToolbox.getCryptoVersion()).parser(
                new AccountInfoParser()).method(ApiRequest.HttpMethod.POST).responseType(AccountInfo.class).build();
    }
}
