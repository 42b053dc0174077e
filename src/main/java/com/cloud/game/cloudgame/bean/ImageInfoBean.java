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
public class ImageInfoBean implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public ImageInfoBean() {
    }

    protected ImageInfoBean(Parcel in) {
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
    public static final Creator<ImageInfoBean> CREATOR = new Creator<ImageInfoBean>() {
        @Override
        public ImageInfoBean createFromParcel(Parcel in) {
            return new ImageInfoBean(in);
        }

        @Override
        public ImageInfoBean[] newArray(int size) {
            return new ImageInfoBean[size];
        }
    };
}
