/*
 * Holds ten values as a Parcelable and Serializable value: three booleans, a long total, an int
 * day count and five strings. Seven of them have setters, so callers can update those after the
 * object is built. isVip and the two VIP expiry strings have no setters and come only from a
 * Parcel or deserialization. The date and time strings are never parsed by this class.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserInfoData implements Parcelable,Serializable {
    private boolean isTodaySign;
    private long totalTime;
    private int continueDays;
    private String todayRewardText;
    private boolean isTodayReward;
    private String lastSignDate;
    private String nextRewardText;
    private boolean isVip;
    private String vipExpireTime;
    private String vipExpireDate;

    /**
     * Setters change only this in-memory object. A copy already written to a Parcel keeps the old
     * value.
     */
    public void setTodaySign(boolean todaySign) {
        isTodaySign = todaySign;
    }

    public void setTodayRewardText(String todayRewardText) {
        this.todayRewardText = todayRewardText;
    }

    public void setContinueDays(int continueDays) {
        this.continueDays = continueDays;
    }

    public void setTodayReward(boolean todayReward) {
        isTodayReward = todayReward;
    }

    public void setLastSignDate(String lastSignDate) {
        this.lastSignDate = lastSignDate;
    }

    public void setNextRewardText(String nextRewardText) {
        this.nextRewardText = nextRewardText;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isTodaySign() {
        return isTodaySign;
    }

    public String getTodayRewardText() {
        return todayRewardText;
    }

    public int getContinueDays() {
        return continueDays;
    }

    public boolean isTodayReward() {
        return isTodayReward;
    }

    public String getLastSignDate() {
        return lastSignDate;
    }

    public String getNextRewardText() {
        return nextRewardText;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public boolean isVip() {
        return isVip;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each of the three booleans is written as one byte, 1 for true and 0 for false, among the
        // other fields. The full layout is byte, long, int, string, byte, string, string, byte,
        // string, string.
        dest.writeByte(this.isTodaySign ? (byte) 1 : (byte) 0);
        dest.writeLong(this.totalTime);
        dest.writeInt(this.continueDays);
        dest.writeString(this.todayRewardText);
        dest.writeByte(this.isTodayReward ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastSignDate);
        dest.writeString(this.nextRewardText);
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        // vipExpireTime and vipExpireDate are separate strings written in that order. Swapping
        // them on one side would silently swap their values on the other, because both are
        // strings.
        dest.writeString(this.vipExpireTime);
        dest.writeString(this.vipExpireDate);
    }

    public UserInfoData() {
    }

    protected UserInfoData(Parcel in) {
        // Reads mirror the write layout, and any nonzero byte becomes true. For example, a parcel
        // written with isTodaySign true, isTodayReward false and isVip true carries bytes 1, 0 and
        // 1 in its three byte slots, which read back as true, false and true.
        this.isTodaySign = in.readByte() != 0;
        this.totalTime = in.readLong();
        this.continueDays = in.readInt();
        this.todayRewardText = in.readString();
        this.isTodayReward = in.readByte() != 0;
        this.lastSignDate = in.readString();
        this.nextRewardText = in.readString();
        this.isVip = in.readByte() != 0;
        this.vipExpireTime = in.readString();
        this.vipExpireDate = in.readString();
    }

    /**
     * The static creator Android uses to rebuild instances. newArray only allocates, leaving every
     * element null.
     */
    public static final Parcelable.Creator<UserInfoData> CREATOR = new Parcelable.Creator<UserInfoData>() {
        @Override
        public UserInfoData createFromParcel(Parcel source) {
            return new UserInfoData(source);
        }

        @Override
        public UserInfoData[] newArray(int size) {
            return new UserInfoData[size];
        }
    };
}
