/*
 * Holds a boolean isReward, two long time values, an int day count and two texts as a read-only
 * Parcelable and Serializable value. The Parcel layout is byte, long, long, int, string, string.
 * writeToParcel and the protected constructor must keep that layout identical.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SignRewardData implements Parcelable,Serializable {


    private boolean isReward;
    private long rewardTime;
    private long totalTime;
    private int continueDays;
    private String nextRewardText;
    private String rewardText;

    public boolean isReward() {
        return isReward;
    }

    public long getRewardTime() {
        return rewardTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getContinueDays() {
        return continueDays;
    }

    public String getNextRewardText() {
        return nextRewardText;
    }

    public String getRewardText() {
        return rewardText;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes the boolean as a byte here: true becomes 1 and false becomes 0.
        dest.writeByte(this.isReward ? (byte) 1 : (byte) 0);
        // rewardTime and totalTime are longs in that order. Reading either with readInt would
        // misalign every field after it.
        dest.writeLong(this.rewardTime);
        dest.writeLong(this.totalTime);
        dest.writeInt(this.continueDays);
        dest.writeString(this.nextRewardText);
        dest.writeString(this.rewardText);
    }

    public SignRewardData() {
    }

    protected SignRewardData(Parcel in) {
        // Any nonzero byte reads as true, so only 0 maps back to false. This read must stay first
        // to match the write order.
        this.isReward = in.readByte() != 0;
        this.rewardTime = in.readLong();
        this.totalTime = in.readLong();
        this.continueDays = in.readInt();
        this.nextRewardText = in.readString();
        this.rewardText = in.readString();
    }

    /**
     * The static creator Android uses to rebuild instances from a Parcel. It delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<SignRewardData> CREATOR = new Parcelable.Creator<SignRewardData>() {
        @Override
        public SignRewardData createFromParcel(Parcel source) {
            return new SignRewardData(source);
        }

        @Override
        public SignRewardData[] newArray(int size) {
            return new SignRewardData[size];
        }
    };
}
