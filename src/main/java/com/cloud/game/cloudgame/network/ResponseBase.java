/*
 * Carries the message text and numeric code shared by network responses, and supports both Parcel
 * and Java serialization. writeToParcel writes msg and then code, and the Parcel constructor must
 * read them back in that same order.
 */
package com.cloud.game.cloudgame.network;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ResponseBase implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String msg;
    public int code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeInt(code);
    }

    public ResponseBase() {
    }

    protected ResponseBase(Parcel in) {
        msg = in.readString();
        code = in.readInt();
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<ResponseBase> CREATOR = new Creator<ResponseBase>() {
        @Override
        public ResponseBase createFromParcel(Parcel source) {
            return new ResponseBase(source);
        }

        @Override
        public ResponseBase[] newArray(int size) {
            return new ResponseBase[size];
        }
    };
}
