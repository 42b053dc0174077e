/*
 * Carries the partner app's interflow token through a parcel; one string is written and read back
 * in the same order.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the partner app hands back after authorizing: the encrypted interflow token.
 */
public class InterflowObj implements Parcelable {
    public String interflowToken;

    /**
     * Empty constructor for building the object before setting the token.
     */
    public InterflowObj() {
    }

    protected InterflowObj(Parcel in) {
        interflowToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(interflowToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel in) {
            return new InterflowObj(in);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };
}
