/*
 * Wraps a single text string as a Parcelable and Serializable value. UserCenterInfoData keeps a
 * list of these and rebuilds them through CREATOR.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VipAuthInfo implements Parcelable,Serializable {

    private String text;

    public String getText() {
        return text;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole parcel form is one string, and a null text is written as null and read back as
        // null.
        dest.writeString(this.text);
    }

    public VipAuthInfo() {
    }

    protected VipAuthInfo(Parcel in) {
        this.text = in.readString();
    }

    public static final Parcelable.Creator<VipAuthInfo> CREATOR = new Parcelable.Creator<VipAuthInfo>() {
        @Override
        public VipAuthInfo createFromParcel(Parcel source) {
            return new VipAuthInfo(source);
        }

        @Override
        public VipAuthInfo[] newArray(int size) {
            return new VipAuthInfo[size];
        }
    };
}
