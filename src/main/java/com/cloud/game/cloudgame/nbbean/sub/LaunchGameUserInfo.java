/*
 * Carries a user's account state for a launch, such as remaining times, a VIP flag and expiry
 * texts, and moves it through a Parcel or Java serialization. writeToParcel writes three longs, a
 * string, an int and two strings. The Parcel constructor used by CREATOR reads them back in that
 * same sequence, so a new field must be inserted at the same spot in both.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LaunchGameUserInfo implements Parcelable , Serializable {
    private long userId;
    private long remainTime;
    private long cloudMobileRemainTime;
    private String remainTimeExpireTime;
    /**
     * Stored as an int, and isVip() reads only the value 1 as true.
     */
    private int isVip;
    private String vipExpireTime;
    private String vipExpireDate; //会员到期时间

    public long getUserId() {
        return userId;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public String getRemainTimeExpireTime() {
        return remainTimeExpireTime;
    }

    public boolean isVip() {
        // Any value other than exactly 1, such as 0 or 2, yields false.
        return isVip == 1;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public long getCloudMobileRemainTime() {
        return cloudMobileRemainTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeLong(this.remainTime);
        dest.writeLong(this.cloudMobileRemainTime);
        dest.writeString(this.remainTimeExpireTime);
        dest.writeInt(this.isVip);
        dest.writeString(this.vipExpireTime);
        dest.writeString(this.vipExpireDate);
    }

    public LaunchGameUserInfo() {
    }

    protected LaunchGameUserInfo(Parcel in) {
        this.userId = in.readLong();
        this.remainTime = in.readLong();
        this.cloudMobileRemainTime = in.readLong();
        // Null strings survive the round trip, because readString returns null for anything
        // writeString wrote as null.
        this.remainTimeExpireTime = in.readString();
        this.isVip = in.readInt();
        this.vipExpireTime = in.readString();
        this.vipExpireDate = in.readString();
    }

    public static final Creator<LaunchGameUserInfo> CREATOR = new Creator<LaunchGameUserInfo>() {
        @Override
        public LaunchGameUserInfo createFromParcel(Parcel source) {
            return new LaunchGameUserInfo(source);
        }

        @Override
        public LaunchGameUserInfo[] newArray(int size) {
            return new LaunchGameUserInfo[size];
        }
    };
}
