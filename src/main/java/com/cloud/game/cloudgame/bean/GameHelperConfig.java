/*
 * Carries a wechat string and an enable flag that is false unless set, passed between components
 * as a Parcelable with the string first and the flag as one byte.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameHelperConfig implements Parcelable {

    private String wechat;
    private boolean enable = false;

    /**
     * Leaves wechat null and enable false; with no setters, non-default values arrive in the shown
     * code only through the Parcel constructor.
     */
    public GameHelperConfig() {

    }

    protected GameHelperConfig(Parcel in) {
        this.wechat = in.readString();
        this.enable = in.readByte() != 0;
    }


    public String getWechat() {
        return wechat;
    }

    public boolean isEnable() {
        return enable;
    }

    public static final Creator<GameHelperConfig> CREATOR = new Creator<GameHelperConfig>() {
        @Override
        public GameHelperConfig createFromParcel(Parcel source) {
            return new GameHelperConfig(source);
        }

        @Override
        public GameHelperConfig[] newArray(int size) {
            return new GameHelperConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.wechat);
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
    }
}
