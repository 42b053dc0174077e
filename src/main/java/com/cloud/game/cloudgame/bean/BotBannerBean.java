/*
 * Describes a bottom banner: display text, a target URL, an int click type and a bottomRseat
 * string. It can travel through a Parcel or Java serialization. The meaning of the click-type
 * values is decided by the code that reads them, not here.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BotBannerBean implements Parcelable, Serializable {

    private String text;
    private String url;
    private int clickType;
    private String bottomRseat;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getBottomRseat() {
        return bottomRseat;
    }

    public void setBottomRseat(String bottomRseat) {
        this.bottomRseat = bottomRseat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.url);
        // clickType is written as an int between strings, so the read constructor must call
        // readInt at exactly this position.
        dest.writeInt(this.clickType);
        dest.writeString(this.bottomRseat);
    }

    public BotBannerBean() {
    }

    protected BotBannerBean(Parcel in) {
        // Reads text, url, clickType and bottomRseat in the same order writeToParcel writes them.
        this.text = in.readString();
        this.url = in.readString();
        this.clickType = in.readInt();
        this.bottomRseat = in.readString();
    }

    public static final Parcelable.Creator<BotBannerBean> CREATOR = new Parcelable.Creator<BotBannerBean>() {
        @Override
        public BotBannerBean createFromParcel(Parcel source) {
            return new BotBannerBean(source);
        }

        @Override
        public BotBannerBean[] newArray(int size) {
            return new BotBannerBean[size];
        }
    };
}
