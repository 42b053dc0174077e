/*
 * Builds signed requests and URL strings for the cashier and recharge endpoints, and leaves
 * executing them to the caller. Several builders first fill a HashMap with exactly the fields they
 * will send and sign it with SignUtils.sign. They then repeat those fields as POST parameters and
 * append the sign, so the map and the parameter list must change together. Platform strings pass
 * through PlatformHelper.normalizePlatform, and the order-info builders write that result back
 * into the caller's params. The static orderKey links buildRechargeCodeUrl to
 * buildOrderStatusRequest: the URL builder sets the key and the status request sends it, so they
 * must be called in that order.
 */
package com.iqiyi.commoncashier.api;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.api.config.PayServers;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.user.LoginUtils;
import com.iqiyi.basepay.util.DeviceUtils;
import com.iqiyi.basepay.util.SignUtils;
import com.iqiyi.commoncashier.parser.MinorCertParser;
import com.iqiyi.commoncashier.parser.NewMarketParser;
import com.iqiyi.commoncashier.parser.OrderInfoParser;
import com.iqiyi.commoncashier.parser.OrderQueryParser;
import com.iqiyi.commoncashier.parser.OrderStatusParser;
import com.iqiyi.commoncashier.parser.RechargeInfoParser;
import com.iqiyi.commoncashier.model.CashierTypeInfo;
import com.iqiyi.commoncashier.model.CheckStatusResult;
import com.iqiyi.commoncashier.model.FeeQueryResult;
import com.iqiyi.commoncashier.model.MarketListResult;
import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.commoncashier.model.StatusResult;
import com.iqiyi.payment.util.PlatformHelper;
import com.iqiyi.payment.model.OrderSubmitParams;
import com.velreren.net.http.ApiRequest;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static. The only state that changes is orderKey, which is shared across every
 * caller, so building two recharge codes in a row leaves only the second key to be queried.
 */
public class CashierApi {
    // Order key of the last generated recharge code URL, queried by buildOrderStatusRequest.
    private static String orderKey = "";

    /**
     * One generator serves every order key. nextLong spans the full signed long range, so keys can
     * be negative.
     */
    private static final SecureRandom ORDER_KEY_RANDOM = new SecureRandom();

    /**
     * Builds the cashier info POST for a submitted order. Each of the 16 fields in data is also
     * added as a parameter with the same value, and the sign computed over data is appended last,
     * so adding or renaming a sent field means editing both lists.
     */
    public static ApiRequest<CashierTypeInfo> buildOrderInfoRequest(Activity activity, OrderSubmitParams params) {
        AppConfig.isGpadEnabled();
        // Overwrites the caller's platform with the normalized value, so the params object is
        // changed after this call, and both the signed map and the parameters see the normalized
        // form.
        params.platform = PlatformHelper.normalizePlatform(params.platform);

        // Keys mirror the parameters below one for one. Null values taken from params are stored
        // as they are, since HashMap accepts nulls.
        Map<String, String> data = new HashMap<>();
        data.put("partner_order_no", params.partnerOrderNo);
        data.put("partner", params.partner);
        data.put("version", "2.0");
        data.put("platform", params.platform);
        data.put("need_recharge_qd", params.needRechargeQd);
        data.put("authcookie", LoginUtils.getAuthCookie());
        data.put("dfp", AppConfig.getDfp());
        data.put("qiyi_id", AppConfig.getQiyiId());
        // device_id carries the same getQiyiId value as qiyi_id.
        data.put("device_id", AppConfig.getQiyiId());
        data.put("client_version", AppConfig.getClientVersion());
        data.put("plugin_version", "unknown");
        data.put("client_code", AppConfig.getClientCode());
        // The activity is used only to read the Android id, here and in the matching parameter
        // below.
        data.put("android_id", DeviceUtils.getAndroidId(activity));
        data.put("agenttype", AppConfig.getAgentType());
        data.put("ptid", AppConfig.getPtid());
        data.put("authType", "1");

        // The sign is computed over the map built above, which does not contain the sign field
        // itself.
        String sign = SignUtils.sign(data, "SIGN_KEY_PLACEHOLDER");

        return new ApiRequest.Builder<CashierTypeInfo>()
                .url(PayServers.url("https://pay.vendor.example/cashier/info?"))
                .param("partner_order_no", params.partnerOrderNo)
                .param("partner", params.partner)
                .param("version", "2.0")
                .param("platform", params.platform)
                .param("need_recharge_qd", params.needRechargeQd)
                .param("authcookie", LoginUtils.getAuthCookie())
                .param("dfp", AppConfig.getDfp())
                .param("qiyi_id", AppConfig.getQiyiId())
                .param("device_id", AppConfig.getQiyiId())
                .param("client_version", AppConfig.getClientVersion())
                .param("plugin_version", "unknown")
                .param("client_code", AppConfig.getClientCode())
                .param("android_id", DeviceUtils.getAndroidId(activity))
                .param("agenttype", AppConfig.getAgentType())
                .param("ptid", AppConfig.getPtid())
                .param("authType", "1")
                .param("sign", sign)
                .parser(new OrderInfoParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(CashierTypeInfo.class)
                .build();
    }

    /**
     * Same request as buildOrderInfoRequest with one more field, gpad_platform_status. It is "1"
     * when AppConfig.isGpadEnabled() returns true and "0" otherwise, and it goes into both the
     * signed map and the parameters, making 17 signed fields.
     */
    public static ApiRequest<CashierTypeInfo> buildOrderInfoRequestWithGpad(Activity activity, OrderSubmitParams params) {
        boolean isEnabled = AppConfig.isGpadEnabled();
        String gpadStatus = isEnabled ? "1" : "0";
        params.platform = PlatformHelper.normalizePlatform(params.platform);

        Map<String, String> data = new HashMap<>();
        data.put("partner_order_no", params.partnerOrderNo);
        data.put("partner", params.partner);
        data.put("version", "2.0");
        data.put("platform", params.platform);
        data.put("need_recharge_qd", params.needRechargeQd);
        data.put("authcookie", LoginUtils.getAuthCookie());
        data.put("dfp", AppConfig.getDfp());
        data.put("qiyi_id", AppConfig.getQiyiId());
        data.put("device_id", AppConfig.getQiyiId());
        data.put("client_version", AppConfig.getClientVersion());
        data.put("plugin_version", "unknown");
        data.put("client_code", AppConfig.getClientCode());
        data.put("android_id", DeviceUtils.getAndroidId(activity));
        data.put("agenttype", AppConfig.getAgentType());
        data.put("ptid", AppConfig.getPtid());
        data.put("authType", "1");
        data.put("gpad_platform_status", gpadStatus);

        // The signed map now includes gpad_platform_status, so the parameter of that name below
        // must carry the same gpadStatus value.
        String sign = SignUtils.sign(data, "SIGN_KEY_PLACEHOLDER");

        return new ApiRequest.Builder<CashierTypeInfo>()
                .url(PayServers.url("https://pay.vendor.example/cashier/info?"))
                .param("partner_order_no", params.partnerOrderNo)
                .param("partner", params.partner)
                .param("version", "2.0")
                .param("platform", params.platform)
                .param("need_recharge_qd", params.needRechargeQd)
                .param("authcookie", LoginUtils.getAuthCookie())
                .param("dfp", AppConfig.getDfp())
                .param("qiyi_id", AppConfig.getQiyiId())
                .param("device_id", AppConfig.getQiyiId())
                .param("client_version", AppConfig.getClientVersion())
                .param("plugin_version", "unknown")
                .param("client_code", AppConfig.getClientCode())
                .param("android_id", DeviceUtils.getAndroidId(activity))
                .param("agenttype", AppConfig.getAgentType())
                .param("ptid", AppConfig.getPtid())
                .param("authType", "1")
                .param("gpad_platform_status", gpadStatus)
                .param("sign", sign)
                .parser(new OrderInfoParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(CashierTypeInfo.class)
                .build();
    }

    /**
     * Builds order info from a Uri by copying five query parameters into a fresh
     * OrderSubmitParams. Uri.getQueryParameter returns null for an absent key, and those nulls are
     * passed on unchanged.
     */
    public static ApiRequest<CashierTypeInfo> buildOrderInfoRequestFromUri(Activity activity, Uri uri) {
        OrderSubmitParams params = new OrderSubmitParams();

        params.partnerOrderNo = uri.getQueryParameter("partner_order_no");
        params.partner = uri.getQueryParameter("partner");
        // The Uri key is needRechargeQD, but the request sends this value as need_recharge_qd.
        params.needRechargeQd = uri.getQueryParameter("needRechargeQD");
        params.cashierType = uri.getQueryParameter("cashierType");
        params.platform = uri.getQueryParameter("platform");

        // Delegating means the platform read from the Uri is normalized and written back into this
        // local params before signing.
        return buildOrderInfoRequest(activity, params);
    }

    /**
     * Sends the arguments as given: platform is not normalized here, and the sign comes from the
     * caller instead of being computed. userId goes out as uid and orderId as order_code. This is
     * the only builder in this class that sets a retry count, with a value of 1.
     */
    public static ApiRequest<MarketListResult> buildNewMarketRequest(String userId, String partner, String version,
                                                                     String platform, String clientVersion, String cashierType,
                                                                     String orderId, String sign) {
        return new ApiRequest.Builder<MarketListResult>()
                .url(PayServers.url("https://pay.vendor.example/cashier/newMarket"))
                .param("uid", userId)
                .param("partner", partner)
                .param("version", version)
                .param("platform", platform)
                .param("client_version", clientVersion)
                .param("cashier_type", cashierType)
                .param("order_code", orderId)
                .param("sign", sign)
                .parser(new NewMarketParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(MarketListResult.class)
                .setRetry(1)
                .build();
    }

    /**
     * Posts a name, an id number and a check type to the minor-certification endpoint. The 11
     * signed fields match the 11 data parameters one for one, and sign is added last. The user id
     * is taken from LoginUtils rather than passed in.
     */
    public static ApiRequest<CheckStatusResult> buildMinorCertCheckRequest(Activity activity, String checkType,
                                                                           String idName, String idNo) {
        // HashMap keeps no insertion order, so the different position of dfp here compared with
        // the parameters below has no effect on the map.
        Map<String, String> data = new HashMap<>();
        data.put("userId", LoginUtils.getUserId());
        data.put("checkType", checkType);
        data.put("idNo", idNo);
        data.put("idName", idName);
        data.put("dfp", AppConfig.getDfp());
        data.put("qiyi_id", AppConfig.getQiyiId());
        data.put("device_id", AppConfig.getQiyiId());
        data.put("client_version", AppConfig.getClientVersion());
        data.put("plugin_version", "unknown");
        data.put("client_code", AppConfig.getClientCode());
        data.put("android_id", DeviceUtils.getAndroidId(activity));

        String sign = SignUtils.sign(data, "SIGN_KEY_PLACEHOLDER");

        return new ApiRequest.Builder<CheckStatusResult>()
                .url(PayServers.url("https://pay.vendor.example/cashier/minorCertCheck"))
                .param("userId", LoginUtils.getUserId())
                .param("checkType", checkType)
                .param("idNo", idNo)
                .param("idName", idName)
                .param("qiyi_id", AppConfig.getQiyiId())
                .param("device_id", AppConfig.getQiyiId())
                .param("dfp", AppConfig.getDfp())
                .param("client_version", AppConfig.getClientVersion())
                .param("plugin_version", "unknown")
                .param("client_code", AppConfig.getClientCode())
                .param("android_id", DeviceUtils.getAndroidId(activity))
                .param("sign", sign)
                .parser(new MinorCertParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(CheckStatusResult.class)
                .build();
    }

    /**
     * Returns a URL string rather than an ApiRequest. The four signed values (partner, order
     * number, dfp and the fixed width 384) are the same ones concatenated into the query, followed
     * by the sign. For example, partner p1 and order o9 give
     * ...partner=p1&partner_order_no=o9&dfp=<dfp>&width=384&sign=<sign>.
     */
    public static String buildQrCodeUrl(String partner, String orderCode) {
        Map<String, String> data = new HashMap<>();
        data.put("partner", partner);
        data.put("partner_order_no", orderCode);
        data.put("dfp", AppConfig.getDfp());
        // width is signed as the string 384 to match the literal in the returned URL, so the two
        // must change together.
        data.put("width", "384");

        String sign = SignUtils.sign(data, "SIGN_KEY_PLACEHOLDER");

        return PayServers.url("https://pay.vendor.example/cashier/gen_qr_code?partner=") + partner +
                "&partner_order_no=" + orderCode +
                "&dfp=" + AppConfig.getDfp() +
                "&width=384&sign=" + sign;
    }

    /**
     * Each call draws a new random key, stores it in orderKey and embeds it in the URL. A second
     * call therefore replaces the key that buildOrderStatusRequest will send.
     */
    public static String buildRechargeCodeUrl(String otherId, String platform, String price) {
        // String concatenation turns the long into decimal text. For example, nextLong returning
        // -42 yields "-42", which is sent as order_key=-42.
        orderKey = "" + ORDER_KEY_RANDOM.nextLong();

        // otherId is sent as ot, price as amount and the auth cookie as P00001, with the platform
        // normalized first.
        return PayServers.url("https://account.vendor.example/account-recharge/recharge/code.action?ot=") + otherId +
                "&platform=" + PlatformHelper.normalizePlatform(platform) +
                "&amount=" + price +
                "&order_key=" + orderKey +
                "&width=384&dfp=" + AppConfig.getDfp() +
                "&P00001=" + LoginUtils.getAuthCookie();
    }

    /**
     * The amount argument is sent under the access_code key, together with the user id and auth
     * cookie from LoginUtils.
     */
    public static ApiRequest<QidouInfo> buildRechargeInfoRequest(String amount, String platform) {
        return new ApiRequest.Builder<QidouInfo>()
                .url(PayServers.url("https://account.vendor.example/recharge/cqInfos.action"))
                .param("access_code", amount)
                .param("platform", PlatformHelper.normalizePlatform(platform))
                .param("uid", LoginUtils.getUserId())
                .param("P00001", LoginUtils.getAuthCookie())
                .parser(new RechargeInfoParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(QidouInfo.class)
                .build();
    }

    /**
     * Signs only partner and partner_order_no, then sends those two values plus the sign.
     */
    public static ApiRequest<StatusResult> buildOrderQueryRequest(String orderCode, String partner) {
        Map<String, String> data = new HashMap<>();
        data.put("partner", partner);
        data.put("partner_order_no", orderCode);

        String sign = SignUtils.sign(data, "SIGN_KEY_PLACEHOLDER");

        return new ApiRequest.Builder<StatusResult>()
                .url(PayServers.url("https://pay.vendor.example/cashier/order/query"))
                .param("partner_order_no", orderCode)
                .param("partner", partner)
                .param("sign", sign)
                .parser(new OrderQueryParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(StatusResult.class)
                .build();
    }

    /**
     * Takes no arguments and sends whatever orderKey the latest buildRechargeCodeUrl call stored,
     * so it has to come after that call. Before any such call, it sends the field's initial value.
     */
    public static ApiRequest<FeeQueryResult> buildOrderStatusRequest() {
        return new ApiRequest.Builder<FeeQueryResult>()
                .url(PayServers.url("https://account.vendor.example/order/status.action"))
                .param("order_key", orderKey)
                .parser(new OrderStatusParser())
                .method(ApiRequest.HttpMethod.POST)
                .responseClass(FeeQueryResult.class)
                .build();
    }
}
