/*
 * Pairs an icon string with a text string as a Parcelable and Serializable value with getters
 * only. VipAuthInfoData keeps a list of these.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VipAuthList implements Parcelable,Serializable {

    private String icon;
    private String text;

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // icon is written before text. Because both are strings, an order mismatch with the
        // constructor would not fail but would swap the two values.
        dest.writeString(this.icon);
        dest.writeString(this.text);
    }

    public VipAuthList() {
    }

    protected VipAuthList(Parcel in) {
        this.icon = in.readString();
        this.text = in.readString();
    }

    /**
     * VipAuthInfoData passes this creator to createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<VipAuthList> CREATOR = new Parcelable.Creator<VipAuthList>() {
        @Override
        public VipAuthList createFromParcel(Parcel source) {
            return new VipAuthList(source);
        }

        @Override
        public VipAuthList[] newArray(int size) {
            return new VipAuthList[size];
        }
    };
}
