/*
 * Holds a float switch flag, a Long control value and an H5 URL, and passes them through a Parcel,
 * which the Parcel constructor reads back through CREATOR. The class has getters but no setters,
 * so outside code can only read these values.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WechatControl implements Parcelable {
    private boolean floatSwitch;
    private Long floatControl;
    private String h5Url;

    public boolean isFloatSwitch() {
        return floatSwitch;
    }

    public Long getFloatControl() {
        return floatControl;
    }

    public String getH5Url() {
        return h5Url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a single byte, and the boxed floatControl is unboxed to a
        // primitive long for writeLong.
        dest.writeByte(this.floatSwitch ? (byte) 1 : (byte) 0);
        dest.writeLong(this.floatControl);
        dest.writeString(this.h5Url);
    }

    public WechatControl() {
    }

    protected WechatControl(Parcel in) {
        this.floatSwitch = in.readByte() != 0;
        // Reads back in write order (flag byte, long, then the URL string), and the long is boxed
        // into the Long field.
        this.floatControl = in.readLong();
        this.h5Url = in.readString();
    }

    public static final Creator<WechatControl> CREATOR = new Creator<WechatControl>() {
        @Override
        public WechatControl createFromParcel(Parcel source) {
            return new WechatControl(source);
        }

        @Override
        public WechatControl[] newArray(int size) {
            return new WechatControl[size];
        }
    };
}
