/*
 * Wraps a single NBCloudHomeConfig so it can travel through an Android Parcel or through Java
 * serialization. The Parcel constructor, reached through CREATOR, must read the same fields in the
 * same order that writeToParcel writes them.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CloudConfigData implements Parcelable , Serializable{

    private NBCloudHomeConfig config;

    public NBCloudHomeConfig getConfig() {
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null config is written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.config, flags);
    }

    public CloudConfigData() {
    }

    protected CloudConfigData(Parcel in) {
        this.config = in.readParcelable(NBCloudHomeConfig.class.getClassLoader());
    }

    public static final Creator<CloudConfigData> CREATOR = new Creator<CloudConfigData>() {
        @Override
        public CloudConfigData createFromParcel(Parcel source) {
            return new CloudConfigData(source);
        }

        @Override
        public CloudConfigData[] newArray(int size) {
            return new CloudConfigData[size];
        }
    };
}
