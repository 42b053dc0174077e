/*
 * Wraps one page of purchase records with a hasMore flag, parcelled as a typed list followed by
 * one byte for the flag; the order of these two writes and reads must match.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class VipPurchaseRecords implements Parcelable, Serializable{

    public List<VipPurchaseRecord> getOrders() {
        return orders;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    private List<VipPurchaseRecord> orders;
    private boolean hasMore;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orders);
        dest.writeByte((byte) (this.hasMore ? 1 : 0));
    }

    public static final Creator<VipPurchaseRecords> CREATOR = new Creator<VipPurchaseRecords>() {
        @Override
        public VipPurchaseRecords createFromParcel(Parcel source) {
            return new VipPurchaseRecords(source);
        }

        @Override
        public VipPurchaseRecords[] newArray(int size) {
            return new VipPurchaseRecords[size];
        }
    };

    public VipPurchaseRecords() {
    }

    protected VipPurchaseRecords(Parcel in) {
        // createTypedArrayList rebuilds each element through VipPurchaseRecord.CREATOR, pairing
        // with writeTypedList; a list written as null comes back as null.
        orders = in.createTypedArrayList(VipPurchaseRecord.CREATOR);
        hasMore = in.readByte() != 0;
    }
}
