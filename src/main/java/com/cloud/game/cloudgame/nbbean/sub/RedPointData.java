/*
 * Carries an int status and a string msgListUrl as a Parcelable and Serializable value with
 * getters only.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RedPointData implements Parcelable,Serializable {
    private int status;
    private String msgListUrl;

    public int getStatus() {
        return status;
    }

    public String getMsgListUrl() {
        return msgListUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written first, then the string, and the Parcel constructor reads them back in
        // that same order. A null msgListUrl survives the round trip as null.
        dest.writeInt(this.status);
        dest.writeString(this.msgListUrl);
    }

    public RedPointData() {
    }

    protected RedPointData(Parcel in) {
        this.status = in.readInt();
        this.msgListUrl = in.readString();
    }

    /**
     * The static creator Parcelable requires to rebuild instances. newArray only allocates and
     * leaves its elements null.
     */
    public static final Parcelable.Creator<RedPointData> CREATOR = new Parcelable.Creator<RedPointData>() {
        @Override
        public RedPointData createFromParcel(Parcel source) {
            return new RedPointData(source);
        }

        @Override
        public RedPointData[] newArray(int size) {
            return new RedPointData[size];
        }
    };
}
