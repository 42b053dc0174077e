package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.log.PayLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics line of the pay pages. Stand-in for the analytics upload: the line is written to
 * the log.
 */
public class PayPingbackBuilder {
    private final String channel;
    private final Map<String, String> params = new LinkedHashMap<>();

    PayPingbackBuilder(String channel) {
        this.channel = channel;
    }

    public PayPingbackBuilder add(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public void send() {
        PayLog.log("PayPingback", channel, " ", params);
    }

    public void sendBiz() {
        PayLog.log("PayPingback", channel, " biz ", params);
    }

    public void sendBusiness() {
        sendBiz();
    }
}
