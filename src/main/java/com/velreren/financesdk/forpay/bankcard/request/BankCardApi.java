/*
 * Static factories for the bank-card payment endpoints. Each builds an ApiRequest through
 * BaseApiRequest.prepareBuilder, sets URL, parameters, parser, result type and POST, and returns
 * it unsent for the caller to run with sendRequest. Three styles occur: methods that copy a
 * caller-supplied map with addParams, methods that take a sign computed by the caller, and methods
 * that fill a map, sign it and then add the same values to the request again, where each field
 * must carry an identical value in both places. A few send an opaque content string with the
 * crypto version as w_h. checkBindState alone sends requests itself and reports through a
 * listener.
 */
package com.velreren.financesdk.forpay.bankcard.request;

import android.content.Context;

import com.iqiyi.finance.app.AppInfo;
import com.iqiyi.finance.core.api.FingerprintHelper;
import com.iqiyi.finance.api.FingerprintApi;
import com.iqiyi.finance.base.ApiConfig;
import com.iqiyi.finance.callback.FlagCallback;
import com.iqiyi.finance.model.CommonResponse;
import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.net.http.ApiCallback;
import com.velreren.net.http.ApiRequest;
import com.iqiyi.basepay.core.BasePayContext;
import com.velreren.financesdk.forpay.base.request.BaseApiRequest;
import com.velreren.financesdk.forpay.bankcard.callback.BankCardChangeListener;
import com.velreren.financesdk.forpay.bankcard.model.BankCardDetail;
import com.velreren.financesdk.forpay.bankcard.model.BankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.model.BankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.bankcard.model.BankInfo;
import com.velreren.financesdk.forpay.bankcard.model.CardOrderStatusInfo;
import com.velreren.financesdk.forpay.bankcard.model.ContractStatusInfo;
import com.velreren.financesdk.forpay.bankcard.model.DataResponse;
import com.velreren.financesdk.forpay.bankcard.model.OrderChannelInfo;
import com.velreren.financesdk.forpay.bankcard.model.OrderInfo;
import com.velreren.financesdk.forpay.bankcard.model.OrderStatusInfo;
import com.velreren.financesdk.forpay.bankcard.model.PayOrderInfo;
import com.velreren.financesdk.forpay.bankcard.model.ProtocolInfo;
import com.velreren.financesdk.forpay.bankcard.model.PromotionDetail;
import com.velreren.financesdk.forpay.bankcard.model.SimpleResponse;
import com.velreren.financesdk.forpay.bankcard.model.TransInfo;
import com.velreren.financesdk.forpay.bankcard.model.TransSeqInfo;
import com.velreren.financesdk.forpay.bankcard.model.WalletPwdInfo;
import com.velreren.financesdk.forpay.bankcard.parser.BankCardDetailParser;
import com.velreren.financesdk.forpay.bankcard.parser.BankCardListParser;
import com.velreren.financesdk.forpay.bankcard.parser.BankInfoParser;
import com.velreren.financesdk.forpay.bankcard.parser.CardOrderStatusParser;
import com.velreren.financesdk.forpay.bankcard.parser.ContractStatusParser;
import com.velreren.financesdk.forpay.bankcard.parser.DataResultParser;
import com.velreren.financesdk.forpay.bankcard.parser.OrderChannelParser;
import com.velreren.financesdk.forpay.bankcard.parser.OrderResultParser;
import com.velreren.financesdk.forpay.bankcard.parser.OrderStatusParser;
import com.velreren.financesdk.forpay.bankcard.parser.PayOrderParser;
import com.velreren.financesdk.forpay.bankcard.parser.PromotionInfoParser;
import com.velreren.financesdk.forpay.bankcard.parser.PromotionParser;
import com.velreren.financesdk.forpay.bankcard.parser.ProtocolParser;
import com.velreren.financesdk.forpay.bankcard.parser.SimpleResultParser;
import com.velreren.financesdk.forpay.bankcard.parser.TransInfoParser;
import com.velreren.financesdk.forpay.bankcard.parser.TransSeqParser;
import com.velreren.financesdk.forpay.bankcard.parser.WalletPwdParser;
import com.velreren.financesdk.forpay.constants.ApiConstants;
import com.velreren.financesdk.forpay.constants.AppConstants;
import com.velreren.financesdk.forpay.pwd.models.PasswordResult;
import com.velreren.financesdk.forpay.pwd.parsers.PasswordResultParser;
import com.velreren.financesdk.forpay.smallchange.api.SmallChangeApi;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.api.config.DeviceInfo;
import com.velreren.financesdk.forpay.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class BankCardApi extends BaseApiRequest {
    /**
     * The caller's map supplies every parameter, including any sign. The builder is changed in
     * place, so the value returned by the chain can be dropped and addParams applied afterwards
     * before build.
     */
    public static ApiRequest<BankCardInfoModel> queryCardList(Map<String, String> paramsMap) {
        ApiRequest.Builder<BankCardInfoModel> builder = new ApiRequest.Builder<BankCardInfoModel>();
        prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/cardList")
                .parser(new BankCardListParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(BankCardInfoModel.class);
        addParams(paramsMap, builder);
        return builder.build();
    }

    /**
     * The sign is computed by the caller; this method only places it next to the four fields under
     * the names shown. The response is parsed into the password module's PasswordResult.
     */
    public static ApiRequest<PasswordResult> unbindCard(String authcookie,
                                                        String cardId, String uid,
                                                        String platform, String sign) {
        ApiRequest.Builder<PasswordResult> builder = new ApiRequest.Builder<PasswordResult>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/frontend/unbind?")
                .addParam("authcookie", authcookie)
                .addParam("card_id", cardId)
                .addParam("uid", uid)
                .addParam("platform", platform)
                .addParam("sign", sign)
                .parser(new PasswordResultParser())
                .genericType(PasswordResult.class)
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * content is passed through as given, with no local signing; w_h carries
     * CryptoToolbox.getCryptoVersion() alongside it.
     */
    public static ApiRequest<WalletPwdInfo> verifyWalletPassword(String content) {
        ApiRequest.Builder<WalletPwdInfo> builder = new ApiRequest.Builder<WalletPwdInfo>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "card/verifyWalletPassword.action?")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new WalletPwdParser())
                .genericType(WalletPwdInfo.class)
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * Note the key names: cardNo is sent as card_id and uid as user_id. The sign is supplied by
     * the caller and not checked here.
     */
    public static ApiRequest<BankCardOfferAndGiftModel> getOrderActivity(String cardNo, String uid, String orderCode,
                                                                         String platform, String authcookie, String sign) {
        ApiRequest.Builder<BankCardOfferAndGiftModel> builder = new ApiRequest.Builder<BankCardOfferAndGiftModel>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "bank/order/activity")
                .addParam("card_id", cardNo)
                .addParam("user_id", uid)
                .addParam("order_code", orderCode)
                .addParam("platform", platform)
                .addParam("authcookie", authcookie)
                .addParam("sign", sign)
                .parser(new PromotionParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(BankCardOfferAndGiftModel.class)
                .build();
    }


    /**
     * Collects the device and user fields itself: the context comes from the BasePayContext
     * singleton, uid and authcookie from LoginUtils, the rest from DeviceInfo or the arguments.
     * Every value goes first into a map for generateSignFiltered and then into the request under
     * the same key.
     */
    public static ApiRequest<PayOrderInfo> payByCard(String cardNo, String password, String orderCode,
                                                     String smsKey, String smsCode, String challenge,
                                                     String authType){
        Context context = BasePayContext.getInstance().context;
        String platform = AppConstants.getPlatform(context);
        String uid = LoginUtils.getUserId();

        Map<String, String> params = new HashMap<>();
        params.put("card_id", cardNo);
        params.put("uid", uid);
        params.put("password", password);
        params.put("order_code", orderCode);
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCode);
        params.put("platform", platform);
        String authcookie = LoginUtils.getAuthCookie();
        params.put("authcookie", authcookie);
        String dfp = DeviceInfo.getDfp();
        params.put("dfp", dfp);
        String qiyiId = DeviceInfo.getQiyiId();
        params.put("qiyi_id", qiyiId);
        // device_id is filled from getQiyiId, the same getter as qiyi_id, so both keys carry one
        // value.
        String deviceId = DeviceInfo.getQiyiId();
        params.put("device_id", deviceId);
        String clientVersion = DeviceInfo.getClientVersion();
        params.put("client_version", clientVersion);
        String clientCode = DeviceInfo.getClientCode();
        params.put("client_code", clientCode);
        // plugin_version is the fixed string unknown in both the signed map and the request.
        String pluginVersion = "unknown";
        params.put("plugin_version", pluginVersion);
        String clientOsVersion = DeviceInfo.getOsVersion(context);
        params.put("client_os_version", clientOsVersion);
        String androidId = DeviceInfo.getAndroidId(context);
        params.put("android_id", androidId);
        String androidImei = DeviceInfo.getImei(context);
        params.put("android_imei", androidImei);
        params.put("authType", authType);
        params.put("challenge", challenge);
        // agenttype and ptid are not kept in locals; DeviceInfo is read again when the request is
        // built, so these two getters must return the same value on both reads for the sign to
        // match.
        params.put("agenttype", DeviceInfo.getAgentType());
        params.put("ptid", DeviceInfo.getPtid());
        // The sign is taken after every put. A parameter later added to the builder but not to
        // this map would go out unsigned; the sign itself is never part of the map.
        String sign = SignUtils.generateSignFiltered(params, authcookie, true);

        ApiRequest.Builder<PayOrderInfo> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/pay?")
                .addParam("card_id", cardNo)
                .addParam("uid", uid)
                .addParam("password", password)
                .addParam("order_code", orderCode)
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .addParam("platform", platform)
                .addParam("authcookie", authcookie)
                .addParam("dfp", dfp)
                .addParam("qiyi_id", qiyiId)
                .addParam("device_id", deviceId)
                .addParam("client_version", clientVersion)
                .addParam("plugin_version", pluginVersion)
                .addParam("client_os_version", clientOsVersion)
                .addParam("client_code", clientCode)
                .addParam("android_id", androidId)
                .addParam("android_imei", androidImei)
                .addParam("authType", authType)
                .addParam("agenttype", DeviceInfo.getAgentType())
                .addParam("ptid", DeviceInfo.getPtid())
                .addParam("challenge", challenge)
                .addParam("sign", sign)
                .parser(new PayOrderParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(PayOrderInfo.class)
                .build();
    }

    /**
     * userId is sent as user_id; the sign comes from the caller.
     */
    public static ApiRequest<ProtocolInfo> querySign(String cardId, String userId,String authcookie, String sign){
        ApiRequest.Builder<ProtocolInfo> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/frontend/query/sign")
                .addParam("card_id", cardId)
                .addParam("user_id", userId)
                .addParam("authcookie", authcookie)
                .addParam("sign", sign)
                .parser(new ProtocolParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(ProtocolInfo.class)
                .build();
    }

    /**
     * Used by CardInputPresenter, which builds its sign from a map with these same parameter
     * names; the two sets of names must stay in step.
     */
    public static ApiRequest<TransInfo> checkIdentity(String authcookie, String orderCode,
                                                      String userId, String cardNum,
                                                      String cardType, String cardValidity,
                                                      String cardCvv2, String cardMobile,
                                                      String certNum, String platform,
                                                      String userName, String dfp, String sign){
        ApiRequest.Builder<TransInfo> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/checkIdentity?")
                .addParam("authcookie", authcookie)
                .addParam("order_code", orderCode)
                .addParam("uid", userId)
                .addParam("card_num", cardNum)
                .addParam("card_type", cardType)
                .addParam("card_validity", cardValidity)
                .addParam("card_cvv2", cardCvv2)
                .addParam("card_mobile", cardMobile)
                .addParam("cert_num", certNum)
                .addParam("platform", platform)
                .addParam("user_name", userName)
                .addParam("dfp", dfp)
                .addParam("sign", sign)
                .parser(new TransInfoParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(TransInfo.class)
                .build();
    }

    /**
     * The authcookie is read from DeviceInfo three times: for the map, as the sign key and for
     * the request. Every read must return the same value for the sign to match.
     */
    public static ApiRequest<OrderChannelInfo> sendSmsCode(String orderCode, String cacheKey, String platform){
        // Unlike payByCard and setPasswordByOrder, which use LoginUtils, the authcookie here comes
        // from DeviceInfo.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", DeviceInfo.getAuthCookie());
        params.put("order_code", orderCode);
        params.put("cache_key", cacheKey);
        params.put("platform", platform);
        // The sign covers exactly these four keys; the sign field is added only to the request.
        String sign = SignUtils.generateSign(params, DeviceInfo.getAuthCookie());
        ApiRequest.Builder<OrderChannelInfo> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/sendsms?")
                .addParam("authcookie", DeviceInfo.getAuthCookie())
                .addParam("order_code", orderCode)
                .addParam("cache_key", cacheKey)
                .addParam("platform", platform)
                .addParam("sign", sign)
                .parser(new OrderChannelParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(OrderChannelInfo.class)
                .build();
    }

    /**
     * Each DeviceInfo getter here is called once for the signed map and again for the request. If
     * any value changed between the two reads, the sent field would no longer match the sign. The
     * remaining values come from the arguments and are used directly in both places.
     */
    public static ApiRequest<CardOrderStatusInfo> signAndPay(String orderCode, String cacheKey,
                                                             String platform, String transSeq,
                                                             String smsKey, String smsCode,
                                                             String clientOsVersion, String androidId,
                                                             String androidImei){
        // uid comes from DeviceInfo.getUid here, while payByCard takes it from
        // LoginUtils.getUserId.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", DeviceInfo.getAuthCookie());
        params.put("order_code", orderCode);
        params.put("cache_key", cacheKey);
        params.put("platform", platform);
        params.put("trans_seq", transSeq);
        params.put("uid", DeviceInfo.getUid());
        params.put("sms_key", smsKey);
        params.put("sms_code", smsCode);
        params.put("dfp", DeviceInfo.getDfp());
        params.put("qiyi_id", DeviceInfo.getQiyiId());
        // As in payByCard, device_id reuses getQiyiId, so it equals qiyi_id.
        params.put("device_id", DeviceInfo.getQiyiId());
        params.put("client_version", DeviceInfo.getClientVersion());
        params.put("plugin_version", "unknown");
        params.put("client_os_version", clientOsVersion);
        params.put("client_code", DeviceInfo.getClientCode());
        params.put("android_id", androidId);
        params.put("android_imei", androidImei);

        // Signed with SignUtils.generateSign, not the filtered variant payByCard uses.
        String sign = SignUtils.generateSign(params, DeviceInfo.getAuthCookie());

        ApiRequest.Builder<CardOrderStatusInfo> builder = new ApiRequest.Builder<>();
        // Every key put into the map above appears again here, plus sign; adding a field on only
        // one side makes the sent fields differ from the signed ones.
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/signAndPay?")
                .addParam("authcookie", DeviceInfo.getAuthCookie())
                .addParam("order_code", orderCode)
                .addParam("cache_key", cacheKey)
                .addParam("platform", platform)
                .addParam("trans_seq", transSeq)
                .addParam("uid", DeviceInfo.getUid())
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .addParam("dfp", DeviceInfo.getDfp())
                .addParam("qiyi_id", DeviceInfo.getQiyiId())
                .addParam("device_id", DeviceInfo.getQiyiId())
                .addParam("client_version", DeviceInfo.getClientVersion())
                .addParam("plugin_version", "unknown")
                .addParam("client_os_version", clientOsVersion)
                .addParam("client_code", DeviceInfo.getClientCode())
                .addParam("android_id", androidId)
                .addParam("android_imei", androidImei)
                .addParam("sign", sign)
                .parser(new CardOrderStatusParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(CardOrderStatusInfo.class)
                .build();
    }

    /**
     * Same shape as verifyWalletPassword: the caller's content string plus w_h, no local sign,
     * parsed into OrderInfo.
     */
    public static ApiRequest<OrderInfo> prepareOrder(String content){
        ApiRequest.Builder<OrderInfo> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "card/prepareOrder.action?")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .parser(new OrderResultParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(OrderInfo.class)
                .build();
    }

    /**
     * userId goes out as user_id; all five values, sign included, come from the caller.
     */
    public static ApiRequest<PromotionDetail> getDocument(String authcookie, String orderCode,
                                                          String platform, String userId, String sign){
        ApiRequest.Builder<PromotionDetail> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "bank/activity/doc?")
                .addParam("authcookie", authcookie)
                .addParam("order_code", orderCode)
                .addParam("platform", platform)
                .addParam("user_id", userId)
                .addParam("sign", sign)
                .parser(new PromotionInfoParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(PromotionDetail.class)
                .build();
    }

    /**
     * isContract is a String passed through unchanged as is_contract; no parsing or default is
     * applied.
     */
    public static ApiRequest<BankCardDetail> routeBank(String authcookie, String orderCode,
                                                       String cardNum, String platform, String userId,
                                                       String isContract, String sign){
        ApiRequest.Builder<BankCardDetail> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/route?")
                .addParam("authcookie", authcookie)
                .addParam("order_code", orderCode)
                .addParam("card_num", cardNum)
                .addParam("platform", platform)
                .addParam("uid", userId)
                .addParam("is_contract", isContract)
                .addParam("sign", sign)
                .parser(new BankCardDetailParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(BankCardDetail.class)
                .build();
    }

    /**
     * cardNum is sent under "card_num_first". cversion is added here from DeviceInfo, not by the
     * caller.
     */
    public static ApiRequest<BankInfo> queryCardBin(String authcookie, String cardNum,
                                                    String type, String sign){
        // The sign comes from the caller while cversion is appended here, so cversion is not
        // covered by any sign built in this method.
        ApiRequest.Builder<BankInfo> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "bank/cardBin")
                .addParam("authcookie", authcookie)
                .addParam("card_num_first", cardNum)
                .addParam("type", type)
                .addParam("sign", sign)
                .addParam("cversion", DeviceInfo.getClientVersion())
                .parser(new BankInfoParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(BankInfo.class)
                .build();
    }

    /**
     * 查询订单
     *
     * @param paramsMap 参数
     */
    public static ApiRequest<CardOrderStatusInfo> queryOrder(Map<String, String> paramsMap) {
        // Same pattern as queryCardList: every parameter, sign included, comes from paramsMap, and
        // the response is parsed into CardOrderStatusInfo.
        ApiRequest.Builder<CardOrderStatusInfo> builder = new ApiRequest.Builder<>();
        prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/order/query")
                .parser(new CardOrderStatusParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(CardOrderStatusInfo.class);
        addParams(paramsMap, builder);
        return builder.build();
    }

    /**
     * 二次验证
     *
     * @param paramsMap 参数
     */
    public static ApiRequest<TransSeqInfo> secondCheckIdentity(Map<String, String> paramsMap) {
        // Map-driven like queryOrder; the result is parsed into TransSeqInfo.
        ApiRequest.Builder<TransSeqInfo> builder = new ApiRequest.Builder<TransSeqInfo>();
        prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/secondCheckIdentity")
                .parser(new TransSeqParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(TransSeqInfo.class);
        addParams(paramsMap, builder);
        return builder.build();
    }

    /**
     * 短信卡支付
     *
     * @param paramsMap 参数
     */
    public static ApiRequest<ContractStatusInfo> smsCardPay(Map<String, String> paramsMap) {
        // Map-driven like queryOrder; the result is parsed into ContractStatusInfo.
        ApiRequest.Builder<ContractStatusInfo> builder = new ApiRequest.Builder<ContractStatusInfo>();
        prepareBuilder(builder)
                .url(ApiConstants.PAY_BASE_URL + "pay-web-frontend/bank/smsCardPay")
                .parser(new ContractStatusParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(ContractStatusInfo.class);
        addParams(paramsMap, builder);
        return builder.build();
    }


    /**
     * This builds on the fingerprint module's AppInfo and ApiConfig.baseUrl rather than
     * DeviceInfo and PAY_BASE_URL, and signs with AppInfo.generateSign. phone_platform is the
     * fixed "2" in both the signed map and the request. Each AppInfo getter is called twice and
     * must return the same value both times.
     */
    public static ApiRequest<SimpleResponse> getFingerprintChallenge(String authType){
        // Ten keys are signed: eight AppInfo values, the fixed phone_platform and authType.
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", AppInfo.getAuthCookie());
        params.put("device_id", AppInfo.getDeviceId());
        params.put("version", AppInfo.getVersion());
        params.put("platform", AppInfo.getPlatform());
        params.put("client_version", AppInfo.getClientVersion());
        params.put("dfp", AppInfo.getDfp());
        params.put("agenttype", AppInfo.getAgentType());
        params.put("ptid", AppInfo.getPtid());
        params.put("phone_platform", "2");
        params.put("authType", authType);
        // AppInfo.getAuthCookie serves as the sign key as well as the authcookie field.
        String sign = AppInfo.sign(params, AppInfo.getAuthCookie());

        ApiRequest.Builder<SimpleResponse> builder = new ApiRequest.Builder<>();
        // The URL is built from ApiConfig.baseUrl, so a change to PAY_BASE_URL does not affect
        // this request.
        return prepareBuilder(builder)
                .url(ApiConfig.baseUrl + "security/fingerprint/challenge")
                .addParam("authcookie", AppInfo.getAuthCookie())
                .addParam("device_id", AppInfo.getDeviceId())
                .addParam("version", AppInfo.getVersion())
                .addParam("platform", AppInfo.getPlatform())
                .addParam("client_version", AppInfo.getClientVersion())
                .addParam("dfp", AppInfo.getDfp())
                .addParam("agenttype", AppInfo.getAgentType())
                .addParam("ptid", AppInfo.getPtid())
                .addParam("phone_platform", "2")
                .addParam("authType", authType)
                .addParam("sign", sign)
                .genericType(SimpleResponse.class)
                .parser(new SimpleResultParser())
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * The password and the device dfp are packed by SmallChangeApi.buildSignedBody into one
     * content value; the password is not sent as a separate parameter. w_h carries the crypto
     * version as in prepareOrder.
     */
    public static ApiRequest<DataResponse> checkPasswordRule(String password){
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("device_dfp", DeviceInfo.getDfp());
        String content = SmallChangeApi.buildSignedBody(params);
        ApiRequest.Builder<DataResponse> builder = new ApiRequest.Builder<>();
        // Posted to SECURITY_BASE_URL rather than PAY_BASE_URL; the result is parsed into
        // DataResponse.
        return prepareBuilder(builder)
                .url(ApiConstants.SECURITY_BASE_URL + "security/pwd/rule")
                .addParam("content", content)
                .addParam("w_h", CryptoToolbox.getCryptoVersion())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(DataResponse.class)
                .parser(new DataResultParser())
                .method(ApiRequest.HttpMethod.POST)
                .build();
    }

    /**
     * Signs with LoginUtils.getAuthCookie, read once for the map, once as the key and once for the
     * request, so all three reads must agree. The base URL is SECURITY_BASE_URL, not PAY_BASE_URL.
     */
    public static ApiRequest<OrderStatusInfo> setPasswordByOrder(String orderCode, String password,
                                                                 String platform){
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", LoginUtils.getAuthCookie());
        params.put("order_code", orderCode);
        params.put("password", password);
        params.put("platform", platform);
        String sign = SignUtils.generateSign(params, LoginUtils.getAuthCookie());

        ApiRequest.Builder<OrderStatusInfo> builder = new ApiRequest.Builder<>();
        return prepareBuilder(builder)
                .url(ApiConstants.SECURITY_BASE_URL + "security/pwd/set_by_order?")
                .addParam("authcookie", LoginUtils.getAuthCookie())
                .addParam("order_code", orderCode)
                .addParam("password", password)
                .addParam("platform", platform)
                .addParam("sign", sign)
                .parser(new OrderStatusParser())
                .method(ApiRequest.HttpMethod.POST)
                .genericType(OrderStatusInfo.class)
                .build();
    }

    /**
     * Reports the fingerprint state in two steps. onEnabledChanged is always called first with the
     * local flag; only when it is true is the server queried, with nowIndex as a string. The
     * result goes to onIndexChanged: 1 when the code is SUC00000 and data parses as true, 0 for
     * SUC00000 with any other data or for ERR00025, and -1 for any other code, a null response or
     * a transport error. When the flag is false, onIndexChanged is never called.
     */
    public static void checkBindState(final BankCardChangeListener callback){
        // A null listener makes the whole method a no-op, before any query is started.
        if(callback == null){
            return;
        }

        FingerprintHelper.queryFingerprint(new FlagCallback() {
            @Override
            public void onStatusChanged(boolean isEnabled, int nowIndex) {
                callback.onEnabledChanged(isEnabled);
                if(isEnabled){
                    FingerprintApi.queryStatus(String.valueOf(nowIndex))
                            .sendRequest(new ApiCallback<CommonResponse>() {

                                @Override
                                public void onResponse(CommonResponse response) {
                                    if(response != null){
                                        if("SUC00000".equals(response.code)){
                                            // Boolean.parseBoolean accepts true in any letter case
                                            // and returns false for null or any other text; for
                                            // example data TRUE gives 1 and yes gives 0.
                                            boolean bindState = Boolean.parseBoolean(response.data);
                                            if(!bindState){
                                                callback.onIndexChanged(0);
                                            }else{
                                                callback.onIndexChanged(1);
                                            }

                                        }else if("ERR00025".equals(response.code)){
                                            // ERR00025 is mapped to the same 0 as a false bind
                                            // state.
                                            callback.onIndexChanged(0);

                                        }else{
                                            callback.onIndexChanged(-1);
                                        }

                                    }else{
                                        callback.onIndexChanged(-1);
                                    }
                                }

                                @Override
                                public void onErrorResponse(Exception ex) {
                                    // A transport error is treated like an unrecognised code and
                                    // gives -1.
                                    callback.onIndexChanged(-1);
                                }

                            });
                }
            }
        });
    }

}
