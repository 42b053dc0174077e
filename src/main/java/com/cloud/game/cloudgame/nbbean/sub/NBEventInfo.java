/*
 * Describes what happens when an item is tapped: target ids, a click type and page code, display
 * texts, an image and a link, and a business id with a JSON string. It is Parcelable for passing
 * between Android components and Serializable for Java streams. NBItemInfo holds it as its click
 * and button events. The write and read methods must keep the same field order.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 点击事件
 */
public class NBEventInfo implements Parcelable,Serializable {
    // 游戏ID
    private Long gameId;
    // qipu ID
    private Long qipuId;
    // 云游戏游戏ID
    private String cloudGameId;
    // 点击类型
    private int clickType;
    // 云游页面
    private int cloudPage;
    // 图片地址
    private String image;
    // 跳转地址
    private String url;
    // 标题
    private String title;
    // 说明
    private String desc;
    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String bizJson;
    // 业务标识
    private String bizId;

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public Long getQipuId() {
        return qipuId;
    }

    public void setQipuId(Long qipuId) {
        this.qipuId = qipuId;
    }

    public String getCloudGameId() {
        return cloudGameId;
    }

    public void setCloudGameId(String cloudGameId) {
        this.cloudGameId = cloudGameId;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBizJson() {
        return bizJson;
    }

    public void setBizJson(String bizJson) {
        this.bizJson = bizJson;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * cloudPage has only a getter, so within this class it is set only when an instance is read
     * from a Parcel.
     */
    public int getCloudPage() {
        return cloudPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ids are boxed Longs that may be null. writeValue writes a type marker before the
        // value, so a null id survives the trip, whereas writeLong could not take null.
        dest.writeValue(this.gameId);
        dest.writeValue(this.qipuId);
        dest.writeString(this.cloudGameId);
        dest.writeInt(this.clickType);
        dest.writeInt(this.cloudPage);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.bizJson);
        dest.writeString(this.bizId);
    }

    public NBEventInfo() {
    }

    protected NBEventInfo(Parcel in) {
        // readValue returns Object. The cast to Long holds because only a Long or null was written
        // at this slot.
        this.gameId = (Long) in.readValue(Long.class.getClassLoader());
        this.qipuId = (Long) in.readValue(Long.class.getClassLoader());
        this.cloudGameId = in.readString();
        this.clickType = in.readInt();
        this.cloudPage = in.readInt();
        this.image = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.bizJson = in.readString();
        this.bizId = in.readString();
    }

    public static final Creator<NBEventInfo> CREATOR = new Creator<NBEventInfo>() {
        @Override
        public NBEventInfo createFromParcel(Parcel source) {
            return new NBEventInfo(source);
        }

        @Override
        public NBEventInfo[] newArray(int size) {
            return new NBEventInfo[size];
        }
    };
}
