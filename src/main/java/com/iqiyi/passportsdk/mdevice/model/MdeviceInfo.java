/*
 * Holds a device and account state snapshot, a phone flag, an area code and a nested ret/status
 * pair, and carries them across Android Parcels. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order. The nested Account_in_process is written and read
 * as its own Parcelable through its CREATOR.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MdeviceInfo implements Parcelable {

    public int device_state;
    public int account_state;
    public boolean has_phone;
    public String area_code;
    public Account_in_process account_in_process;

    public MdeviceInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(device_state);
        dest.writeInt(account_state);
        // Parcel has no boolean write here, so true goes out as byte 1 and false as 0; the
        // constructor turns any non-zero byte back into true.
        dest.writeByte(has_phone ? (byte) 1 : (byte) 0);
        dest.writeString(area_code);
        // A null account_in_process is written as a null parcelable and comes back null on read.
        dest.writeParcelable(account_in_process, flags);
    }

    protected MdeviceInfo(Parcel in) {
        device_state = in.readInt();
        account_state = in.readInt();
        has_phone = in.readByte() != 0;
        area_code = in.readString();
        // The class loader of Account_in_process is passed so that its CREATOR can be found while
        // reading.
        account_in_process = in.readParcelable(Account_in_process.class.getClassLoader());
    }

    public static final Creator<MdeviceInfo> CREATOR = new Creator<MdeviceInfo>() {
        @Override
        public MdeviceInfo createFromParcel(Parcel source) {
            return new MdeviceInfo(source);
        }

        @Override
        public MdeviceInfo[] newArray(int size) {
            return new MdeviceInfo[size];
        }
    };

    /**
     * Nested ret flag and status code, parceled as one byte and then one int, in that order.
     */
    public static class Account_in_process implements Parcelable {

        public boolean ret;
        public int status;

        public Account_in_process() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(ret ? (byte) 1 : (byte) 0);
            dest.writeInt(status);
        }

        protected Account_in_process(Parcel in) {
            ret = in.readByte() != 0;
            status = in.readInt();
        }

        public static final Creator<Account_in_process> CREATOR = new Creator<Account_in_process>() {
            @Override
            public Account_in_process createFromParcel(Parcel source) {
                return new Account_in_process(source);
            }

            @Override
            public Account_in_process[] newArray(int size) {
                return new Account_in_process[size];
            }
        };
    }
}
