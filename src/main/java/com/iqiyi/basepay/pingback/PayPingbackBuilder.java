package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.log.PayLog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * One analytics line of the pay pages: logged and handed to the app's pingback, which sends it to
 * the collector.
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
        PingbackMaker.act(params).send();
    }

    public void sendBiz() {
        PayLog.log("PayPingback", channel, " biz ", params);
        PingbackMaker.act(params).send();
    }

    public void sendBusiness() {
        sendBiz();
    }
}
