/*
 * Groups three image strings (top, middle and bottom) with a description, and passes them between
 * components as a Parcelable or through Java serialization. Values arrive through the setters and
 * are copied in field order by writeToParcel and the Parcel constructor.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BackgroundInfoBean implements Parcelable, Serializable {

    private String topImage;
    private String midImage;
    private String botImage;
    private String desc;

    public String getTopImage() {
        return topImage;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    public String getMidImage() {
        return midImage;
    }

    public void setMidImage(String midImage) {
        this.midImage = midImage;
    }

    public String getBotImage() {
        return botImage;
    }

    public void setBotImage(String botImage) {
        this.botImage = botImage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings in fixed order: top, mid, bot, desc. The constructor below reads them back
        // by position, so any reordering here must be matched there.
        dest.writeString(this.topImage);
        dest.writeString(this.midImage);
        dest.writeString(this.botImage);
        dest.writeString(this.desc);
    }

    public BackgroundInfoBean() {
    }

    /**
     * Fields that were never set round-trip as null.
     */
    protected BackgroundInfoBean(Parcel in) {
        this.topImage = in.readString();
        this.midImage = in.readString();
        this.botImage = in.readString();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<BackgroundInfoBean> CREATOR = new Parcelable.Creator<BackgroundInfoBean>() {
        @Override
        public BackgroundInfoBean createFromParcel(Parcel source) {
            return new BackgroundInfoBean(source);
        }

        @Override
        public BackgroundInfoBean[] newArray(int size) {
            return new BackgroundInfoBean[size];
        }
    };
}
