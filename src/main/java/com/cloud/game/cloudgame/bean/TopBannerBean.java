/*
 * Describes a top banner: its text, the URL opened on click, a click type code and an id. It has
 * accessors and Parcel support.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TopBannerBean implements Parcelable, Serializable {

    private String text; //banner文字
    private String url; //点击跳转的url
    private int clickType;
    /**
     * id is held as a long. setId accepts an int, which widens to long without loss.
     */
    private long id;


    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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


    @Override
    public int describeContents() {
        return 0;
    }

    public TopBannerBean() {
    }

    /**
     * Writes text, url, clickType and id in that order. The Parcel constructor must read them back
     * the same way, with id read by readLong to match writeLong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.url);
        dest.writeInt(this.clickType);
        dest.writeLong(this.id);
    }

    protected TopBannerBean(Parcel in) {
        this.text = in.readString();
        this.url = in.readString();
        this.clickType = in.readInt();
        this.id = in.readLong();
    }

    public static final Creator<TopBannerBean> CREATOR = new Creator<TopBannerBean>() {
        @Override
        public TopBannerBean createFromParcel(Parcel source) {
            return new TopBannerBean(source);
        }

        @Override
        public TopBannerBean[] newArray(int size) {
            return new TopBannerBean[size];
        }
    };
}
