/*
 * Holds a list of logged-in devices and a maximum device count, and carries them across Android
 * Parcels. The outer object parcels maxNum and then the typed device list, and each Device writes
 * its fourteen fields itself. code and msg are not written, so they are null after unparceling.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 在线设备列表
 */
public class OnlineDeviceInfoNew implements Parcelable {

    public String code;
    public String msg;
    // 用户最大在线设备数
    public int maxNum;
    // 当前用户已登录设备信息数组。
    public List<Device> device_list;

    public OnlineDeviceInfoNew() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxNum);
        // Each Device is written through its own writeToParcel. A null list is written as null,
        // and createTypedArrayList reads it back as null rather than as an empty list.
        dest.writeTypedList(device_list);
    }

    protected OnlineDeviceInfoNew(Parcel in) {
        maxNum = in.readInt();
        // Device.CREATOR rebuilds each entry into a new ArrayList.
        device_list = in.createTypedArrayList(Device.CREATOR);
    }

    public static final Creator<OnlineDeviceInfoNew> CREATOR = new Creator<OnlineDeviceInfoNew>() {
        @Override
        public OnlineDeviceInfoNew createFromParcel(Parcel source) {
            return new OnlineDeviceInfoNew(source);
        }

        @Override
        public OnlineDeviceInfoNew[] newArray(int size) {
            return new OnlineDeviceInfoNew[size];
        }
    };

    /**
     * One entry of the device list. Flags such as isOnline, isMaster and isCurrent are kept as
     * ints, not booleans, just as the parser reads them.
     */
    public static class Device implements Parcelable {

        public String deviceId;
        public String deviceName;
        public String deviceType;
        public String platform;
        public String picUrl;
        public int agentType;
        //最后一次曝光时间
        public String lastVisitTime;
        //最后一次曝光地理位置
        public String lastVisitLocation;
        //最后一次认证时间
        public String lastLoginTime;
        //最后一次认证地理位置
        public String lastLoginLocation;
        //是否正在播放
        public int isPlaying;
        //是否在线
        public int isOnline;
        //是否主机
        public int isMaster;
        //是否当前设备
        public int isCurrent;

        public Device() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order (five strings, agentType, four strings, four int flags) must match the
            // Device(Parcel) constructor field for field, because Parcel values carry no names.
            dest.writeString(this.deviceId);
            dest.writeString(this.deviceName);
            dest.writeString(this.deviceType);
            dest.writeString(this.platform);
            dest.writeString(this.picUrl);
            dest.writeInt(this.agentType);
            dest.writeString(this.lastVisitTime);
            dest.writeString(this.lastVisitLocation);
            dest.writeString(this.lastLoginTime);
            dest.writeString(this.lastLoginLocation);
            dest.writeInt(this.isPlaying);
            dest.writeInt(this.isOnline);
            dest.writeInt(this.isMaster);
            dest.writeInt(this.isCurrent);
        }

        /**
         * Reads back in the exact order writeToParcel wrote, so any added field must go at the
         * same position in both methods.
         */
        protected Device(Parcel in) {
            this.deviceId = in.readString();
            this.deviceName = in.readString();
            this.deviceType = in.readString();
            this.platform = in.readString();
            this.picUrl = in.readString();
            this.agentType = in.readInt();
            this.lastVisitTime = in.readString();
            this.lastVisitLocation = in.readString();
            this.lastLoginTime = in.readString();
            this.lastLoginLocation = in.readString();
            this.isPlaying = in.readInt();
            this.isOnline = in.readInt();
            this.isMaster = in.readInt();
            this.isCurrent = in.readInt();
        }

        public static final Creator<Device> CREATOR = new Creator<Device>() {
            @Override
            public Device createFromParcel(Parcel source) {
                return new Device(source);
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }
        };
    }

}
