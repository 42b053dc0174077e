package org.velreren.android.pingback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One pingback: the collector URL and its parameters, sent now or after a delay by the default
 * business's IPingbackManager.
 */
public class Pingback {

    private final long delayMillis;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean addDefaultParams = true;
    private boolean post;
    private boolean guaranteed;

    private Pingback(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public static Pingback instantPingback() {
        return new Pingback(0);
    }

    public static Pingback delayPingback(long delayMillis) {
        return new Pingback(delayMillis);
    }

    public Pingback initUrl(String url) {
        this.url = url;
        return this;
    }

    public Pingback initParameters(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public Pingback addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Pingback disableDefaultParams() {
        addDefaultParams = false;
        return this;
    }

    /** Sends the parameters as a form body of a POST instead of the URL's query. */
    public Pingback usePostMethod() {
        post = true;
        return this;
    }

    /** A guaranteed pingback that fails to go out is tried again later. */
    public Pingback setGuaranteed(boolean guaranteed) {
        this.guaranteed = guaranteed;
        return this;
    }

    public void send() {
        PingbackManager.send(this);
    }

    long getDelayMillis() {
        return delayMillis;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getParams() {
        return params;
    }

    boolean isAddDefaultParams() {
        return addDefaultParams;
    }

    boolean isPost() {
        return post;
    }

    boolean isGuaranteed() {
        return guaranteed;
    }
}
