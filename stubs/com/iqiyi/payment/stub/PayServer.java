// Stand-in for the pay servers (billing is not rebuilt): a small HTTP server on 127.0.0.1 that takes orders and answers every one of them as not paid.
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
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths: cashier/info (the cashier of an order: the pay types this billing takes, Alipay, WeChat
 * and QQ wallet; for the partner "qidou" the virtual-coin recharge cashier with its amounts; asked
 * by a tablet, i.e. with "gpad_platform_status", the QR-code pay types and the code "SUC00000"
 * the tablet cashier reads), cashier/order/query (a QR-code order's status: "0", not paid,
 * unless a test called {@link #payFor}),
 * cashier/order/submit (a signed-in user, i.e. a non-empty "authcookie", gets a new
 * order with the channel's pay data), cashier/order/check (the order's status: "0", not paid,
 * unless a test called {@link #payFor}), cashier/newMarket (no market entries), cashier/errorCode
 * (recorded); the account server's phone-bill recharge: services/account/data.action (amounts and
 * the phone-bill channel), recharge/mobilePay.action (an order, the SMS code "sent"),
 * recharge/verifyCode.action (the code is taken, the phone bill does not pay: not paid), the
 * tablet's QR-code recharge: recharge/cqInfos.action (amounts), order/status.action (status "0",
 * not paid). The
 * success code is the empty code the clients read. Point the app's setting "pay.server.base" at {@link #rootUrl()}.
 */
public class PayServer {
    private final HttpServer server;
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> paidPartnerOrders = new HashSet<>();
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

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseParams(exchange.getRequestURI().getRawQuery(), params);
        parseParams(readBody(exchange.getRequestBody()), params);
        requests.add(path + " " + params);
        JsonObject answer;
        synchronized (this) {
            answer = answer(path, params);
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
            default:
                return code("Q00404", "unknown path");
        }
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
        data.addProperty("fee", 1500);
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
        JsonObject business = new JsonObject();
        business.addProperty("appid", "standin");
        business.addProperty("partnerid", "standin");
        business.addProperty("prepayid", "prepay" + orderCode);
        business.addProperty("noncestr", "n" + orderCode);
        business.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        business.addProperty("package", "Sign=WXPay");
        business.addProperty("sign", "unsigned");
        business.addProperty("sigtype", "HMAC-SHA1");
        data.add("business_data", business);
        return code("SUC00000", data);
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

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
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
