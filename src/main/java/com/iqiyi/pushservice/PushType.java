package com.iqiyi.pushservice;

/**
 * The push channels: the own long connection (TIGASE), PEC, device signal, and the phone vendors'
 * push services. value() is the id sent with each broadcast ("type" extra).
 */
public enum PushType {
    TIGASE_PUSH(2), PEC(10), DEVICE_SIGNAL_PUSH(12), MI_PUSH(4), HW_PUSH(5), FLYME_PUSH(7), OP_PUSH(8), VIVO_PUSH(9);

    private final int value;

    PushType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The vendor credentials (app id, key, secret) of the channel: this app has none registered
     * with any phone vendor, so they are empty.
     */
    public String getId() {
        return "";
    }

    public String getKey() {
        return "";
    }

    public String getSecret() {
        return "";
    }
}
