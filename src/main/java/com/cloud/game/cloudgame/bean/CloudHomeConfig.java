/*
 * Holds home-page settings for a follow prompt and a QQ group entry: two int switches along with
 * text, an image and a group key. The fields have getters only, and in the shown code only the
 * Parcel constructor sets them, reading in the order writeToParcel writes.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CloudHomeConfig implements Parcelable, Serializable{

    private int followSwitch;
    private String followText;
    private int qqSwitch;
    private String qqImage;

    //qq群号
    private String qqKey;

    public CloudHomeConfig() {
    }

    public int getFollowSwitch() {
        return followSwitch;
    }

    public String getFollowText() {
        return followText;
    }

    public int getQqSwitch() {
        return qqSwitch;
    }

    public String getQqImage() {
        return qqImage;
    }

    public String getQqKey() {
        return qqKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings alternate here, and the constructor must read them back in this same
        // order. A Parcel carries no field names, so a mismatch would misread every later value.
        dest.writeInt(this.followSwitch);
        dest.writeString(this.followText);
        dest.writeInt(this.qqSwitch);
        dest.writeString(this.qqImage);
        dest.writeString(this.qqKey);
    }

    protected CloudHomeConfig(Parcel in) {
        this.followSwitch = in.readInt();
        this.followText = in.readString();
        this.qqSwitch = in.readInt();
        this.qqImage = in.readString();
        this.qqKey = in.readString();
    }

    public static final Creator<CloudHomeConfig> CREATOR = new Creator<CloudHomeConfig>() {
        @Override
        public CloudHomeConfig createFromParcel(Parcel paramParcel) {
            return new CloudHomeConfig(paramParcel);
        }

        @Override
        public CloudHomeConfig[] newArray(int size) {
            return new CloudHomeConfig[size];
        }
    };
}
