/*
 * Carries one switch flag and moves it through a Parcel as a single byte or through Java
 * serialization. The Parcel constructor behind CREATOR reads back exactly what writeToParcel
 * wrote.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MarketSwitchData implements Parcelable ,Serializable {
    private boolean onlyCloudPhone;

    public boolean isOnlyCloudPhone() {
        return onlyCloudPhone;
    }

    public void setOnlyCloudPhone(boolean onlyCloudPhone) {
        this.onlyCloudPhone = onlyCloudPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is encoded as byte 1 for true and 0 for false.
        dest.writeByte(this.onlyCloudPhone ? (byte) 1 : (byte) 0);
    }

    public MarketSwitchData() {
    }

    protected MarketSwitchData(Parcel in) {
        // Any nonzero byte decodes as true, so only 0 yields false.
        this.onlyCloudPhone = in.readByte() != 0;
    }

    public static final Creator<MarketSwitchData> CREATOR = new Creator<MarketSwitchData>() {
        @Override
        public MarketSwitchData createFromParcel(Parcel source) {
            return new MarketSwitchData(source);
        }

        @Override
        public MarketSwitchData[] newArray(int size) {
            return new MarketSwitchData[size];
        }
    };
}
