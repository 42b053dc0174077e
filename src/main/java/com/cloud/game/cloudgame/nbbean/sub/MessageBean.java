/*
 * Describes one message entry, with an id, read status, title, send and expiry times and a detail
 * link, and flattens it to a Parcel or Java serialization. writeToParcel writes id and readStatus
 * before the four strings, and the Parcel constructor used by CREATOR mirrors that order.
 * MessageListData relies on CREATOR to rebuild a list of these.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MessageBean implements Parcelable,Serializable {
    private long id;
    private String title;
    private String sendTime;
    private String expireTime;
    private String h5DetailUrl; //消息详情入口
    private int readStatus;

    public String getTitle() {
        return title;
    }

    public String getH5DetailUrl() {
        return h5DetailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readStatus is written second, ahead of title, so the constructor must also read it
        // second rather than in field declaration order.
        dest.writeLong(this.id);
        dest.writeInt(this.readStatus);
        dest.writeString(this.title);
        dest.writeString(this.sendTime);
        dest.writeString(this.expireTime);
        dest.writeString(this.h5DetailUrl);
    }

    public MessageBean() {
    }

    protected MessageBean(Parcel in) {
        this.id = in.readLong();
        this.readStatus = in.readInt();
        this.title = in.readString();
        this.sendTime = in.readString();
        this.expireTime = in.readString();
        this.h5DetailUrl = in.readString();
    }

    public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            return new MessageBean(source);
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };
}
