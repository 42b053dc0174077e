/*
 * Wraps a single collected or not-collected flag that travels between components as a Parcel.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 收藏信息实体类
 */
public class CollectionInfo implements Parcelable, Serializable {

    private boolean isCollected;

    /**
     * This is the only constructor and it reads from a Parcel, so outside this package and its
     * subclasses new instances come from CREATOR. The flag is restored as true for any non-zero
     * byte.
     */
    protected CollectionInfo(Parcel in) {
        isCollected = in.readByte() != 0;
    }

    public boolean isCollected() {
        return isCollected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCollected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollectionInfo> CREATOR = new Creator<CollectionInfo>() {
        @Override
        public CollectionInfo createFromParcel(Parcel paramParcel) {
            return new CollectionInfo(paramParcel);
        }

        @Override
        public CollectionInfo[] newArray(int size) {
            return new CollectionInfo[size];
        }
    };
}
