/*
 * An item part with no fields, parcelled and serialized as nothing: writeToParcel writes no data
 * and the Parcel constructor reads none, which keeps the two sides in step.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Part of an item of the older server beans (ItemInfoBean), carried as it comes.
 */
public class CommonDataBean implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public CommonDataBean() {
    }

    protected CommonDataBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the object from a parcel.
     */
    public static final Creator<CommonDataBean> CREATOR = new Creator<CommonDataBean>() {
        @Override
        public CommonDataBean createFromParcel(Parcel in) {
            return new CommonDataBean(in);
        }

        @Override
        public CommonDataBean[] newArray(int size) {
            return new CommonDataBean[size];
        }
    };
}
