/*
 * Pairs a type string with a BizJumpData payload and carries both through a Parcel. writeToParcel
 * writes the type first and the data second, and the Parcel constructor reads them in that same
 * order, rebuilding the nested data through its own Parcelable code.
 */
package com.cloud.game.cloudgame.bizjump;

import android.os.Parcel;
import android.os.Parcelable;

public class BizJump implements Parcelable {
    private String type;
    private BizJumpData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BizJumpData getData() {
        return data;
    }

    public void setData(BizJumpData data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // The payload's class name is written along with it, so the reader can resolve it with
        // BizJumpData's class loader; null data reads back as null.
        dest.writeParcelable(this.data, flags);
    }

    public BizJump() {
    }

    protected BizJump(Parcel in) {
        this.type = in.readString();
        this.data = in.readParcelable(BizJumpData.class.getClassLoader());
    }

    public static final Creator<BizJump> CREATOR = new Creator<BizJump>() {
        @Override
        public BizJump createFromParcel(Parcel source) {
            return new BizJump(source);
        }

        @Override
        public BizJump[] newArray(int size) {
            return new BizJump[size];
        }
    };
}
