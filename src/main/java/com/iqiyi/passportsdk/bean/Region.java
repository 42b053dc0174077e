/*
 * A parcelable country or region of the area-code list; the parcel constructor, writeToParcel and
 * CREATOR let it be passed between Android components.
 */
package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country / region of the area-code list: name, dialling code and the index letter.
 */
public class Region implements Parcelable {
    public String regionName;
    public String regionCode;
    public String regionFirstLetters;

    public Region(String regionName, String regionCode, String regionFirstLetters) {
        this.regionName = regionName;
        this.regionCode = regionCode;
        this.regionFirstLetters = regionFirstLetters;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing the order in
     * one place alone would swap fields.
     */
    protected Region(Parcel in) {
        regionName = in.readString();
        regionCode = in.readString();
        regionFirstLetters = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionName);
        dest.writeString(regionCode);
        dest.writeString(regionFirstLetters);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
