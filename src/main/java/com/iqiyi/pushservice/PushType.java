package com.iqiyi.pushservice;

/**
 * The push channels: the own long connection (TIGASE), PEC, device signal, and the phone vendors'
 * push services. value() is the id sent with each broadcast ("type" extra).
 */
public enum PushType {
    TIGASE_PUSH(2), PEC(10), DEVICE_SIGNAL_PUSH(12), MI_PUSH(4), HW_PUSH(5), FLYME_PUSH(7), OP_PUSH(8), VIVO_PUSH(9);

    private final int value;
    private String id = "";
    private String key = "";
    private String secret = "";

    PushType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The vendor credentials (app id, key, secret) the app registers with this channel.
     */
    public PushType setCredentials(String id, String key, String secret) {
        this.id = id;
        this.key = key;
        this.secret = secret;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
