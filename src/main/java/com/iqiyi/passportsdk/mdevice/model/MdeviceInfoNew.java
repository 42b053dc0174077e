/*
 * Models a response with code, msg and three optional beans: master (device and account states
 * plus names), online (an over-limit flag) and trust (a protect status). getDeviceType maps the
 * master states onto the DEVICE_TYPE constants, and getDevice and getAccount fall back when master
 * is null. setDeviceState and setTrustState create a missing bean before writing to it. Only the
 * beans travel through a Parcel, in the order trust, online, master, so code and msg are null
 * after unparceling.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MdeviceInfoNew implements Parcelable {

    public static final int DEVICE_TYPE_UNSET = 0; // 未认证
    public static final int DEVICE_TYPE_THIS = 1; // 本终端已认证
    public static final int DEVICE_TYPE_OTHER_ACCOUNT = 2; //其他账号已认证
    public static final int DEVICE_TYPE_OTHER_DEVICE = 3; //本账号已认证
    public static final int DEVICE_TYPE_OTHER_ACCOUNT_DEVICE =4; //其他账号其他终端已认证

    public String code;
    public String msg;
    public TrustBean trust;
    //在线终端
    public OnlineBean online;
    public MasterBean master;

    /**
     * A null master gives DEVICE_TYPE_UNSET. The checks run in order, so both states at 2 are
     * caught before either single check: account 1 and device 1 give THIS (1); 2 and 2 give
     * OTHER_ACCOUNT_DEVICE (4); account 2 with device 1 gives OTHER_DEVICE (3); account 1 with
     * device 2 gives OTHER_ACCOUNT (2); any other pair, such as 3 and 3, gives UNSET.
     */
    public int getDeviceType() {
        if (master == null) {
            return MdeviceInfoNew.DEVICE_TYPE_UNSET;
        }
        if (master.account_state == 1 && master.device_state == 1) {
            return MdeviceInfoNew.DEVICE_TYPE_THIS;
        } else if (master.account_state == 2 && master.device_state == 2) {
            return MdeviceInfoNew.DEVICE_TYPE_OTHER_ACCOUNT_DEVICE;
        } else if (master.account_state == 2) {
            return MdeviceInfoNew.DEVICE_TYPE_OTHER_DEVICE;
        } else if (master.device_state == 2) {
            return MdeviceInfoNew.DEVICE_TYPE_OTHER_ACCOUNT;
        } else {
            return MdeviceInfoNew.DEVICE_TYPE_UNSET;
        }
    }

    /**
     * Returns the master device name, or an empty string when master or the name is null, so
     * callers never get null.
     */
    public String getDevice(){
        if (master != null && master.device_name != null){
            return master.device_name;
        }
        return "";
    }

    /**
     * Same empty-string fallback as getDevice, but for the master user name.
     */
    public String getAccount(){
        if (master != null && master.user_name != null) {
            return master.user_name;
        }
        return "";
    }

    /**
     * Creates master if needed, then sets both states to 1 on success, which getDeviceType reads
     * as DEVICE_TYPE_THIS. On failure it sets both to 3, which falls through to DEVICE_TYPE_UNSET.
     */
    public void setDeviceState(boolean success) {
        if (master == null) {
            master = new MasterBean();
        }
        if (success == true) {
            master.device_state = 1;
            master.account_state = 1;
        } else {
            master.device_state = 3;
            master.account_state = 3;
        }
    }

    /**
     * Creates trust if needed and stores 1 for success or 0 for failure in device_protect_status.
     */
    public void setTrustState(boolean success) {
        if (trust == null) {
            trust = new TrustBean();
        }
        if (success == true) {
            trust.device_protect_status = 1;
        } else {
            trust.device_protect_status = 0;
        }
    }

    public MdeviceInfoNew() {}

    protected MdeviceInfoNew(Parcel in) {
        // The read order must match writeToParcel: trust, online, then master, each with its own
        // class loader so the nested CREATOR is found. A bean written as null reads back as null.
        trust = in.readParcelable(TrustBean.class.getClassLoader());
        online = in.readParcelable(OnlineBean.class.getClassLoader());
        master = in.readParcelable(MasterBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(trust, flags);
        dest.writeParcelable(online, flags);
        dest.writeParcelable(master, flags);
    }

    public static final Creator<MdeviceInfoNew> CREATOR = new Creator<MdeviceInfoNew>() {
        @Override
        public MdeviceInfoNew createFromParcel(Parcel source) {
            return new MdeviceInfoNew(source);
        }

        @Override
        public MdeviceInfoNew[] newArray(int size) {
            return new MdeviceInfoNew[size];
        }
    };


    /**
     * Holds the raw state pair used by getDeviceType, plus the names the parser fills only for
     * state 2; parceled as two ints and then two strings.
     */
    public static class MasterBean implements Parcelable {
        public int device_state;
        public int account_state;
        public String device_name;
        public String user_name;

        public MasterBean() {}

        protected MasterBean(Parcel in) {
            device_state = in.readInt();
            account_state = in.readInt();
            device_name = in.readString();
            user_name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(device_state);
            dest.writeInt(account_state);
            dest.writeString(device_name);
            dest.writeString(user_name);
        }

        public static final Creator<MasterBean> CREATOR = new Creator<MasterBean>() {
            @Override
            public MasterBean createFromParcel(Parcel source) {
                return new MasterBean(source);
            }

            @Override
            public MasterBean[] newArray(int size) {
                return new MasterBean[size];
            }
        };
    }

    public static class OnlineBean implements Parcelable {
        public int is_over_limit;

        public OnlineBean() {}

        protected OnlineBean(Parcel in) {
            is_over_limit = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(is_over_limit);
        }

        public static final Creator<OnlineBean> CREATOR = new Creator<OnlineBean>() {
            @Override
            public OnlineBean createFromParcel(Parcel source) {
                return new OnlineBean(source);
            }

            @Override
            public OnlineBean[] newArray(int size) {
                return new OnlineBean[size];
            }
        };
    }

    /**
     * Single int status, which setTrustState sets to 1 or 0.
     */
    public static class TrustBean implements Parcelable {
        public int device_protect_status;

        public TrustBean() {}

        protected TrustBean(Parcel in) {
            device_protect_status = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(device_protect_status);
        }

        public static final Creator<TrustBean> CREATOR = new Creator<TrustBean>() {
            @Override
            public TrustBean createFromParcel(Parcel source) {
                return new TrustBean(source);
            }

            @Override
            public TrustBean[] newArray(int size) {
                return new TrustBean[size];
            }
        };
    }
}
