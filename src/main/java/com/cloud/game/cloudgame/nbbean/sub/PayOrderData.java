/*
 * Holds four order values (platform, partner, orderId and an int noNeedPay) as a Parcelable and
 * Serializable value. There are no setters, so values enter only through the Parcel constructor or
 * Java deserialization. writeToParcel and that constructor share one fixed field order.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PayOrderData implements Parcelable,Serializable {
    private String platform;
    private String partner;
    private String orderId;
    private int noNeedPay;

    public String getPlatform() {
        return platform;
    }

    public String getPartner() {
        return partner;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getNoNeedPay() {
        return noNeedPay;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout: platform, partner, orderId, then noNeedPay.
        // Changing the order on one side without the other shifts every later read. Because the
        // first three are all strings, such a mismatch would swap values silently instead of
        // failing.
        dest.writeString(this.platform);
        dest.writeString(this.partner);
        dest.writeString(this.orderId);
        // noNeedPay is copied as a raw int, and this class attaches no meaning to its values.
        dest.writeInt(this.noNeedPay);
    }

    public PayOrderData() {
    }

    protected PayOrderData(Parcel in) {
        this.platform = in.readString();
        this.partner = in.readString();
        this.orderId = in.readString();
        this.noNeedPay = in.readInt();
    }

    /**
     * The static creator Android uses to rebuild instances. newArray only allocates, leaving every
     * element null.
     */
    public static final Parcelable.Creator<PayOrderData> CREATOR = new Parcelable.Creator<PayOrderData>() {
        @Override
        public PayOrderData createFromParcel(Parcel source) {
            return new PayOrderData(source);
        }

        @Override
        public PayOrderData[] newArray(int size) {
            return new PayOrderData[size];
        }
    };
}
