// Stand-in for the pay servers (billing is not rebuilt): a small HTTP server on 127.0.0.1 that takes orders and answers every one of them as not paid; the card scanner's recognition (OCR) is not done, every picture is answered not recognised.
package com.iqiyi.payment.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths: cashier/info (the cashier of an order: the pay types this billing takes, Alipay, WeChat
 * and QQ wallet, and the fee of the order as its partner placed it ({@link #placeOrder}); an
 * order never placed is answered "Q00348"; for the partner "qidou" the virtual-coin recharge
 * cashier with its amounts; asked
 * by a tablet, i.e. with "gpad_platform_status", the QR-code pay types and the code "SUC00000"
 * the tablet cashier reads), cashier/order/query (a QR-code order's status: "0", not paid,
 * unless a test called {@link #payFor}),
 * cashier/order/submit (a signed-in user, i.e. a non-empty "authcookie", gets a new
 * order with the channel's pay data; a "qidou" recharge of 5000 or more from a device ("qiyi_id")
 * that has not passed the real-name check is answered "MINOR_CHECK_IDNO"), cashier/order/check (the order's status: "0", not paid,
 * unless a test called {@link #payFor}), cashier/newMarket (no market entries), cashier/errorCode
 * (recorded), cashier/minorCertCheck (a name and an 18-digit ID number of someone born 18 or
 * more years ago pass, "SUCC", and are kept for the device; a part of the number, sent with no
 * name, passes when the device's kept number holds it); the account server's phone-bill recharge: services/account/data.action (amounts and
 * the phone-bill channel), recharge/mobilePay.action (an order, the SMS code "sent"),
 * recharge/verifyCode.action (the code is taken, the phone bill does not pay: not paid), the
 * tablet's QR-code recharge: recharge/cqInfos.action (amounts), order/status.action (status "0",
 * not paid); the VIP pay server's pay/dopay.action (a signed-in "P00001" gets an order whose pay
 * data goes to the outside payer: an "object" (the order code and WeChat's pay fields) for WeChat
 * (64, 65, 380) and the wallet (95, 395), a "text" for the others; type 32, which has no outside payer, is answered not paid).
 * The wallet servers (small change, bank card, password, phone), a wallet per "authcookie": no
 * balance and one bound debit card ({@link #CARD_ID}, its phone {@link #CARD_PHONE});
 * money_plus/pay without a card is refused (no balance), with the bound card without an SMS code
 * asks for one (RISK00001, the card's phone), with a code is not paid; bank/pay with the bound
 * card asks for an SMS code, with another card is refused; bank/signAndPay and bank/smsCardPay
 * take the code and are not paid; bank/sendsms answers the keys of a code sent for the order; bank/cardList the
 * bound card; bank/order/activity no offers; card/verifyWalletPassword.action matches the
 * password set before; apis/phone/secure_send_cellphone_authcode.action "sends" a code to the
 * phone (Base64-encoded there), verify_mobile_authcode.action takes any code for a phone a code went to and binds it;
 * security/info/get the bound phone; services/sec/validateIdentity.action needs a name and an
 * 18-character ID number; services/sec/set.action keeps the password unless all six digits are
 * the same; security/fingerprint/open answers fingerprint pay on. The bank-card scanner's
 * common_upload keeps a JPEG and answers its URL (served here); bank/image/identify, for an uploaded
 * picture, answers that no card was recognised (no OCR here). Their "content" is the Base64
 * JSON the wallet sends ("w_h" 1). Any other path is answered "Q00404". The
 * success code is the empty code the clients read. Point the app's setting "pay.server.base" at {@link #rootUrl()}.
 */
public class PayServer {
    private final HttpServer server;
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> paidPartnerOrders = new HashSet<>();
    private final Map<String, Long> partnerOrders = new HashMap<>();
    private final Map<String, String> certifiedIds = new HashMap<>();
    private final Map<String, String> walletPasswords = new HashMap<>();
    private final Map<String, String> boundPhones = new HashMap<>();
    private final Set<String> codesSentTo = new HashSet<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** The debit card bound to every wallet here, and the phone its bank sends codes to. */
    public static final String CARD_ID = "CARD0001";
    public static final String CARD_PHONE = "13800001111";
    private final Gson gson = new Gson();

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** scheme://host:port, for the "pay.server.base" setting. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Paths asked so far, each with its parameters, e.g. "/cashier/errorCode {error_code=6001, ...}". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * A test's own call, the only way a payment is made here: the orders for this partner order
     * number count as paid.
     */
    public synchronized void payFor(String partnerOrderNo) {
        paidPartnerOrders.add(partnerOrderNo);
    }

    /**
     * A partner's order placed at billing with the price of its product in fen, as the partner's
     * server places it when it makes the order (e.g. the game-centre stand-in's vip/order).
     */
    public synchronized void placeOrder(String partnerOrderNo, long fee) {
        partnerOrders.put(partnerOrderNo, fee);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseParams(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = readBytes(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("image/")) {
            parseParams(new String(raw, StandardCharsets.UTF_8), params);
        }
        requests.add(path + " " + params);
        byte[] picture;
        synchronized (this) {
            picture = pictures.get(path);
        }
        if (picture != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
            return;
        }
        JsonObject answer;
        synchronized (this) {
            answer = "/common_upload".equals(path) ? upload(type, raw) : answer(path, params);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> params) {
        switch (path) {
            case "/cashier/info":
                return cashierInfo(params);
            case "/cashier/order/submit":
                return submitOrder(params);
            case "/cashier/order/check":
                return checkOrder(params);
            case "/cashier/order/query":
                JsonObject status = new JsonObject();
                status.addProperty("status", paidPartnerOrders.contains(params.get("partner_order_no")) ? "1" : "0");
                return code("SUC00000", status);
            case "/cashier/newMarket":
                JsonObject markets = new JsonObject();
                markets.add("markets", new JsonArray());
                return code("", markets);
            case "/services/account/data.action":
                return accountData(params);
            case "/recharge/mobilePay.action":
                return mobilePay(params);
            case "/recharge/cqInfos.action":
                return rechargeInfo();
            case "/order/status.action":
                JsonObject rechargeStatus = new JsonObject();
                rechargeStatus.addProperty("status", "0");
                return code("", rechargeStatus);
            case "/recharge/verifyCode.action":
                return code("Q00367", "话费支付未完成");
            case "/cashier/errorCode":
                return code("A00000", null);
            case "/cashier/minorCertCheck":
                return minorCertCheck(params);
            case "/pay/dopay.action":
                return dopay(params);
            case "/bank/image/identify":
                return identifyCard(params);
            default:
                return wallet(path, params);
        }
    }

    /** A JPEG is kept and served at the URL answered as "httpInnerUrl". */
    private JsonObject upload(String type, byte[] picture) {
        if (!type.startsWith("image/jpeg") || picture.length < 2 || picture[0] != (byte) 0xFF || picture[1] != (byte) 0xD8) {
            return code("E00001", "不是图片");
        }
        String path = "/files/card" + (pictures.size() + 1) + ".jpg";
        pictures.put(path, picture);
        JsonObject data = new JsonObject();
        data.addProperty("httpInnerUrl", rootUrl() + path);
        return code("A00000", data);
    }

    /**
     * Reading a card number off a picture is OCR, which this stand-in does not do: a signed request
     * for an uploaded picture is answered that no card was recognised (result 1).
     */
    private JsonObject identifyCard(Map<String, String> params) {
        String url = String.valueOf(params.get("url"));
        if (isEmpty(params.get("sign")) || !url.startsWith(rootUrl()) || !pictures.containsKey(url.substring(rootUrl().length()))) {
            return code("E00002", "参数错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", 1);
        data.addProperty("msg", "未识别到银行卡");
        return code("10000", data);
    }

    private JsonObject minorCertCheck(Map<String, String> params) {
        String idNo = params.get("idNo");
        String certified = certifiedIds.get(params.get("qiyi_id"));
        boolean passed;
        if (isEmpty(params.get("idName"))) {
            passed = !isEmpty(idNo) && certified != null && certified.contains(idNo);
        } else {
            passed = idNo != null && idNo.matches("\\d{17}[\\dXx]")
                    && Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(idNo.substring(6, 10)) >= 18;
            if (passed) {
                certifiedIds.put(params.get("qiyi_id"), idNo);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("checkStatus", passed ? "SUCC" : "FAIL");
        JsonObject answer = code("A00000", data);
        answer.addProperty("msg", passed ? "" : "身份信息未通过校验");
        return answer;
    }

    private JsonObject dopay(Map<String, String> params) {
        if (isEmpty(params.get("P00001"))) {
            return code("Q00304", "请先登录");
        }
        String payType = params.get("payType");
        if ("32".equals(payType)) {
            return code("Q00367", "支付未完成");
        }
        String orderCode = "DO" + (orders.size() + 1001);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("order_code", orderCode);
        order.put("pay_type", payType);
        order.put("fee", params.get("amount"));
        orders.put(orderCode, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", orderCode);
        data.addProperty("payCode", payType);
        if (Arrays.asList("64", "65", "380", "95", "395").contains(payType)) {
            data.addProperty("contentType", "object");
            JsonObject payObject = payRequest(orderCode);
            payObject.addProperty("order_code", orderCode);
            data.add("payObject", payObject);
        } else {
            data.addProperty("contentType", "text");
            data.addProperty("payText", "out_trade_no=" + orderCode + "&total_fee=" + params.get("amount"));
        }
        return code("A00000", data);
    }

    private JsonObject wallet(String path, Map<String, String> params) {
        Map<String, String> content = content(params.get("content"));
        String user = String.valueOf(params.containsKey("authcookie") ? params.get("authcookie") : content.get("authcookie"));
        String orderCode = params.get("order_code");
        JsonObject data = new JsonObject();
        switch (path) {
            case "/pay-web-bank-pay/money_plus/pay":
                if (isEmpty(params.get("card_id"))) {
                    return code("ERR00002", "零钱余额不足");
                }
                return cardPay(params);
            case "/pay-web-frontend/bank/pay":
                return cardPay(params);
            case "/pay-web-frontend/bank/signAndPay":
            case "/pay-web-frontend/bank/smsCardPay":
                return isEmpty(params.get("sms_code")) ? code("SMS00001", "请输入验证码") : code("CARD00002", "支付未完成");
            case "/pay-web-frontend/bank/sendsms":
                data.addProperty("order_code", orderCode);
                data.addProperty("cache_key", isEmpty(params.get("cache_key")) ? "ck" + orderCode : params.get("cache_key"));
                data.addProperty("sms_key", "sk" + orderCode);
                data.addProperty("trans_seq", "ts" + orderCode);
                return code("A00000", data);
            case "/pay-web-frontend/bank/cardList":
                JsonArray cards = new JsonArray();
                JsonObject card = new JsonObject();
                card.addProperty("card_id", CARD_ID);
                card.addProperty("bank_name", "招商银行");
                card.addProperty("card_type", "借记卡");
                card.addProperty("card_num_last", "1234");
                cards.add(card);
                data.add("cards", cards);
                return code("A00000", data);
            case "/bank/order/activity":
                return code("A00000", null);
            case "/card/verifyWalletPassword.action":
                JsonObject verified = code(content.get("password") != null
                        && content.get("password").equals(walletPasswords.get(user)) ? "A00000" : "ERR00010", null);
                verified.addProperty("message", "A00000".equals(verified.get("code").getAsString()) ? "" : "支付密码错误");
                return verified;
            case "/apis/phone/secure_send_cellphone_authcode.action":
                codesSentTo.add(params.get("cellphoneNumber"));
                return code("A00000", null);
            case "/apis/phone/verify_mobile_authcode.action":
                // The send request carries the number Base64-encoded, this one plain.
                String phone = params.get("cellphoneNumber");
                if (isEmpty(phone) || isEmpty(params.get("authCode"))
                        || !codesSentTo.contains(Base64.getEncoder().encodeToString(phone.getBytes(StandardCharsets.UTF_8)))) {
                    return code("P00107", "请先获取验证码");
                }
                boundPhones.put(user, phone);
                data.addProperty("token", "tk" + phone);
                return code("A00000", data);
            case "/security/info/get":
                data.addProperty("phone", boundPhones.containsKey(user) ? boundPhones.get(user) : "");
                return code("SUC00000", data);
            case "/services/sec/validateIdentity.action":
                return !isEmpty(content.get("real_name")) && String.valueOf(content.get("cert_num")).length() == 18
                        ? code("SUC00000", null) : code("ERR00003", "身份信息有误");
            case "/services/sec/set.action":
                String password = String.valueOf(content.get("password"));
                if (password.matches("(\\d)\\1{5}")) {
                    return code("ERR00001", "密码过于简单");
                }
                walletPasswords.put(user, password);
                return code("SUC00000", "支付密码设置成功");
            case "/security/fingerprint/open":
                JsonObject opened = code("SUC00000", "指纹支付已开通");
                opened.addProperty("data", "true");
                return opened;
            default:
                return code("Q00404", "unknown path");
        }
    }

    /** A card pay: the bound card asks for the SMS code its bank sends, then is not paid; another card is refused. */
    private static JsonObject cardPay(Map<String, String> params) {
        if (!CARD_ID.equals(params.get("card_id"))) {
            return code("CARD00001", "银行卡不可用");
        }
        if (!isEmpty(params.get("sms_code"))) {
            return code("CARD00002", "支付未完成");
        }
        JsonObject data = new JsonObject();
        data.addProperty("mobile", CARD_PHONE);
        data.addProperty("sms_key", "sk" + params.get("order_code"));
        return code("RISK00001", data);
    }

    /** The wallet's "content": Base64 of a JSON object of strings (empty when there is none). */
    private Map<String, String> content(String content) {
        Map<String, String> fields = new HashMap<>();
        if (!isEmpty(content)) {
            JsonObject json = gson.fromJson(new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8), JsonObject.class);
            for (String key : json.keySet()) {
                fields.put(key, json.get(key).isJsonNull() ? null : json.get(key).getAsString());
            }
        }
        return fields;
    }

    private JsonObject cashierInfo(Map<String, String> params) {
        if (isEmpty(params.get("authcookie"))) {
            return code("Q00304", "请先登录");
        }
        if ("qidou".equals(params.get("partner"))) {
            return qidouCashierInfo();
        }
        boolean tablet = params.containsKey("gpad_platform_status");
        JsonObject data = new JsonObject();
        data.addProperty("cashier_type", "common");
        data.addProperty("subject", "订单 " + params.get("partner_order_no"));
        data.addProperty("expire_time", 900);
        data.addProperty("market_display", "false");
        Long fee = partnerOrders.get(params.get("partner_order_no"));
        if (fee == null) {
            return code("Q00348", "订单不存在");
        }
        data.addProperty("fee", fee);
        JsonArray payTypes = new JsonArray();
        if (tablet) {
            payTypes.add(payType("ALIPAYWAPCREATEDIRECT", "支付宝", 1, "1"));
            payTypes.add(payType("WECHATV3", "微信支付", 2, "0"));
        } else {
            payTypes.add(payType("ALIPAYEASY", "支付宝", 1, "1"));
            payTypes.add(payType("WECHATAPPV3", "微信支付", 2, "0"));
            payTypes.add(payType("QQWALLETAPP", "QQ钱包", 3, "0"));
        }
        data.add("pay_type_list", payTypes);
        return code(tablet ? "SUC00000" : "", data);
    }

    private static JsonObject qidouCashierInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("cashier_type", "qidou");
        data.addProperty("rest_balance", "0");
        data.addProperty("market_display", "false");
        data.add("amount_list", amounts("600", "3000", "9800"));
        JsonArray channels = new JsonArray();
        JsonObject alipay = new JsonObject();
        alipay.addProperty("pay_type", "ALIPAYEASY");
        alipay.addProperty("channel_name", "支付宝");
        alipay.addProperty("checked", "1");
        alipay.addProperty("by_sort", 1);
        channels.add(alipay);
        data.add("channel_list", channels);
        return code("", data);
    }

    private static JsonObject accountData(Map<String, String> params) {
        JsonObject data = new JsonObject();
        data.addProperty("platform", params.get("platform"));
        data.addProperty("uid", params.get("uid"));
        data.addProperty("accessCode", params.get("accessCode"));
        data.addProperty("ot", params.get("accessCode"));
        data.add("amount_list", amounts("1000", "3000", "5000"));
        JsonArray channels = new JsonArray();
        JsonObject mobile = new JsonObject();
        mobile.addProperty("pay_type", "MOBILEFEE");
        mobile.addProperty("channel_name", "话费支付");
        mobile.addProperty("checked", "1");
        channels.add(mobile);
        data.add("channel_list", channels);
        return code("", data);
    }

    private static JsonObject rechargeInfo() {
        JsonObject data = new JsonObject();
        data.add("amount_list", amounts("600", "3000", "9800"));
        data.addProperty("qrCodeExpire", "120");
        return code("", data);
    }

    private JsonObject mobilePay(Map<String, String> params) {
        if (isEmpty(params.get("P00001"))) {
            return code("Q00304", "请先登录");
        }
        String orderCode = "MO" + (orders.size() + 1001);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("partner_order_no", orderCode);
        order.put("pay_type", params.get("payType"));
        order.put("fee", params.get("amount"));
        orders.put(orderCode, order);
        JsonObject data = new JsonObject();
        data.addProperty("partner_order_no", orderCode);
        data.addProperty("pay_type", params.get("payType"));
        data.addProperty("mobile", params.get("mobile"));
        data.addProperty("status", "0");
        return code("", data);
    }

    private static JsonArray amounts(String... values) {
        JsonArray amounts = new JsonArray();
        for (int i = 0; i < values.length; i++) {
            JsonObject amount = new JsonObject();
            amount.addProperty("amount", values[i]);
            amount.addProperty("checked", i == 0 ? "1" : "0");
            amount.addProperty("by_sort", i + 1);
            amounts.add(amount);
        }
        return amounts;
    }

    private static JsonObject payType(String payType, String name, int sort, String checked) {
        JsonObject json = new JsonObject();
        json.addProperty("pay_type", payType);
        json.addProperty("displayed_name", name);
        json.addProperty("bySort", sort);
        json.addProperty("is_checked", checked);
        json.addProperty("is_hide", "0");
        return json;
    }

    private JsonObject submitOrder(Map<String, String> params) {
        if (isEmpty(params.get("authcookie"))) {
            return code("Q00304", "请先登录");
        }
        // A virtual-coin recharge of 5000 or more asks for the real-name check first, until the
        // device passed one (cashier/minorCertCheck).
        if ("qidou".equals(params.get("partner")) && params.get("amount") != null && params.get("amount").matches("\\d{4,}")
                && Long.parseLong(params.get("amount")) >= 5000 && !certifiedIds.containsKey(params.get("qiyi_id"))) {
            return code("MINOR_CHECK_IDNO", "请先完成实名认证");
        }
        String orderCode = "PO" + (orders.size() + 1001);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("order_code", orderCode);
        order.put("partner_order_no", isEmpty(params.get("partner_order_no")) ? orderCode : params.get("partner_order_no"));
        order.put("partner", params.get("partner"));
        order.put("pay_type", params.get("pay_type"));
        order.put("fee", params.get("amount"));
        orders.put(orderCode, order);

        JsonObject data = new JsonObject();
        data.addProperty("order_code", orderCode);
        data.addProperty("partner_order_no", order.get("partner_order_no"));
        data.addProperty("partner", order.get("partner"));
        data.addProperty("pay_type", order.get("pay_type"));
        data.addProperty("status", "0");
        data.addProperty("content", "out_trade_no=" + orderCode + "&total_fee=" + order.get("fee"));
        JsonObject business = payRequest(orderCode);
        business.addProperty("sigtype", "HMAC-SHA1");
        data.add("business_data", business);
        return code("SUC00000", data);
    }

    /** The outside payer's request for an order (unsigned: the stand-in's orders are never paid). */
    private static JsonObject payRequest(String orderCode) {
        JsonObject request = new JsonObject();
        request.addProperty("appid", "standin");
        request.addProperty("partnerid", "standin");
        request.addProperty("prepayid", "prepay" + orderCode);
        request.addProperty("noncestr", "n" + orderCode);
        request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        request.addProperty("package", "Sign=WXPay");
        request.addProperty("sign", "unsigned");
        return request;
    }

    private JsonObject checkOrder(Map<String, String> params) {
        Map<String, String> order = orders.get(params.get("order_code"));
        if (order == null) {
            return code("Q00348", "订单不存在");
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> entry : order.entrySet()) {
            data.addProperty(entry.getKey(), entry.getValue());
        }
        data.addProperty("order_status", paidPartnerOrders.contains(order.get("partner_order_no")) ? "1" : "0");
        data.addProperty("market_display", "true");
        return code("A00000", data);
    }

    private static JsonObject code(String code, Object dataOrMessage) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        if (dataOrMessage instanceof JsonObject) {
            json.add("data", (JsonObject) dataOrMessage);
        } else if (dataOrMessage != null) {
            json.addProperty("msg", (String) dataOrMessage);
        }
        return json;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseParams(String raw, Map<String, String> params) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }
}
