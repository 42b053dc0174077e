/*
 * Holds one VIP purchase order (payment, order id, subject and pay time) for passing as a Parcel
 * or by Java serialization. writeToParcel writes string, long, string, string, and the Parcel
 * constructor reads back the same sequence; payTime is the only value that can be replaced after
 * creation.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VipPurchaseRecord implements Parcelable, Serializable {
    public String getPayment() {
        return payment;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getSubject() {
        return subject;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    private String payment;
    private long orderId;
    private String subject;
    private String payTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payment);
        dest.writeLong(orderId);
        dest.writeString(subject);
        dest.writeString(payTime);
    }

    public static final Creator<VipPurchaseRecord> CREATOR = new Creator<VipPurchaseRecord>() {
        @Override
        public VipPurchaseRecord createFromParcel(Parcel source) {
            return new VipPurchaseRecord(source);
        }

        @Override
        public VipPurchaseRecord[] newArray(int size) {
            return new VipPurchaseRecord[size];
        }
    };

    public VipPurchaseRecord() {

    }

    /**
     * Must mirror writeToParcel field for field; a string written as null is read back as null.
     */
    protected VipPurchaseRecord(Parcel in) {
        payment = in.readString();
        orderId = in.readLong();
        subject = in.readString();
        payTime = in.readString();
    }

}
