package com.iqiyi.push.model;

import com.iqiyi.pushservice.PushType;

/**
 * A parsed push message: its id (used to drop the same message arriving over two channels), the
 * channel and kind it came as, and its raw JSON.
 */
public class PushMessage {

    private final String id;
    private final String json;
    private PushType pushType;
    private int messageType;

    public PushMessage(String id, String json) {
        this.id = id == null ? "" : id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public PushType getPushType() {
        return pushType;
    }

    public void setPushType(PushType pushType) {
        this.pushType = pushType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
