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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths: cashier/info (the cashier of an order: the pay types this billing takes, Alipay, WeChat
 * and QQ wallet), cashier/order/submit (a signed-in user, i.e. a non-empty "authcookie", gets a new
 * order with the channel's pay data), cashier/order/check (the order's status: always "0", not
 * paid), cashier/errorCode (recorded). The cashier's success code is the empty code its client
 * reads. Point the app's setting "pay.server.base" at {@link #rootUrl()}.
 */
public class PayServer {
    private final HttpServer server;
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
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
        JsonObject data = new JsonObject();
        data.addProperty("cashier_type", "common");
        data.addProperty("subject", "订单 " + params.get("partner_order_no"));
        data.addProperty("expire_time", 900);
        data.addProperty("market_display", "false");
        JsonArray payTypes = new JsonArray();
        payTypes.add(payType("ALIPAYEASY", "支付宝", 1, "1"));
        payTypes.add(payType("WECHATAPPV3", "微信支付", 2, "0"));
        payTypes.add(payType("QQWALLETAPP", "QQ钱包", 3, "0"));
        data.add("pay_type_list", payTypes);
        return code("", data);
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
        data.addProperty("order_status", "0");
        return code("A00000", data);
    }

    private static JsonObject code(String code, Object dataOrMessage) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        if (dataOrMessage instanceof JsonObject) {
            json.add("data", (JsonObject) dataOrMessage);
        } else if (dataOrMessage != null) {
            json.addProperty("message", (String) dataOrMessage);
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
