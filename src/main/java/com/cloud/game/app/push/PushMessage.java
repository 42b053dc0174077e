/*
 * Holds one push payload together with the channel fields it arrived with, and parses a title,
 * content, id, extra info and image address out of its JSON text. Each of the three factory
 * methods sets its own channel fields (sdk type; pec type; or app id and message id) and then runs
 * the same parser over the raw text. The class is Parcelable, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.cloud.game.app.push;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用于保存从一些渠道接收到的message
 */

public class PushMessage implements Parcelable {
    private int appId;
    private long messageId;
    private String msg;

    private String sdkType;
    private String pecType;

    private long id;
    private String exinfo;
    private String content;
    private String title;
    /// 图片地址
    private String imageUrl;

    @Override
    public String toString() {
        // The parsed fields (title, content, id, exinfo, imageUrl) are left out of this string.
        return "PushMessage { appId : " + appId + ", messageId : " + messageId + ", msg : " + msg + ", sdkType : " + sdkType + ", pecType : " + pecType +" }";
    }

    public int getAppId() {
        return appId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getMsg() {
        return msg;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getPecType() {
        return pecType;
    }

    public long getId() {
        return id;
    }

    public String getExinfo() {
        return exinfo;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Only sdkType is set here; appId and messageId stay 0 and pecType stays null.
     */
    public static PushMessage buildComPushMessage(String message, String sdkType) {
        PushMessage msg = new PushMessage();
        msg.msg = message;
        msg.sdkType = sdkType;
        parsePushMsg(msg, message);
        return msg;
    }

    /**
     * for pec channel
     */
    public static PushMessage buildPECPushMessage(String message, String pecType) {
        PushMessage msg = new PushMessage();
        msg.msg = message;
        msg.pecType = pecType;
        parsePushMsg(msg, message);
        return msg;
    }

    /**
     * sdkType and pecType stay null for messages built this way.
     */
    public static PushMessage buildIMPushMessage(int appId, String message, long messageId) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.appId = appId;
        pushMessage.messageId = messageId;
        pushMessage.msg = message;
        parsePushMsg(pushMessage, message);
        return pushMessage;
    }



    /**
     * Expects an outer JSON object whose "message" member holds a second object. For example,
     * {"imageUrl":"x","message":"{\"title\":\"Hi\",\"id\":7}"} gives title "Hi" and id 7, with
     * content and exinfo set to "" because optString returns an empty string for missing keys.
     */
    private static void parsePushMsg(PushMessage msg, String msgStr) {
        if (msg == null) {
            return;
        }

        try {
            // If msgStr cannot be parsed, the exception is caught below and every parsed field
            // keeps its default: null strings and id 0.
            JSONObject json = new JSONObject(msgStr);
            msg.imageUrl = json.optString("imageUrl");
            // optString returns a nested object as its JSON text, so "message" parses whether it
            // was sent as an object or as an encoded string. If it is missing, the inner
            // constructor throws on "" and imageUrl stays set while the other fields stay unset.
            String mjStr = json.optString("message");
            JSONObject mesJson = new JSONObject(mjStr);
            msg.title = mesJson.optString("title");
            msg.content = mesJson.optString("content");
            msg.id = mesJson.optLong("id");
            msg.exinfo = mesJson.optString("exinfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly; reordering either side shifts
        // every later value.
        dest.writeInt(this.appId);
        dest.writeLong(this.messageId);
        dest.writeString(this.msg);
        dest.writeString(this.sdkType);
        dest.writeString(this.pecType);
        dest.writeLong(this.id);
        dest.writeString(this.exinfo);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
    }

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        this.appId = in.readInt();
        this.messageId = in.readLong();
        this.msg = in.readString();
        this.sdkType = in.readString();
        this.pecType = in.readString();
        this.id = in.readLong();
        this.exinfo = in.readString();
        this.content = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
