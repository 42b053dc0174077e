/*
 * Holds one rule of four values (continueDays, rewardTimeSeconds and two texts) plus an isFocus
 * flag, which is the only settable field. The four rule fields go through a Parcel in a fixed
 * order. isFocus is not parceled, but because it is not transient, Java serialization does keep
 * it. UserSignConfig holds a list of these.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RewardRuleConfig implements Parcelable,Serializable {

    private int continueDays;
    private long rewardTimeSeconds;
    private String extraRewardText;
    private String rewardText;
    // Not written to the parcel.
    private boolean isFocus=false;

    public int getContinueDays() {
        return continueDays;
    }

    public long getRewardTimeSeconds() {
        return rewardTimeSeconds;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getExtraRewardText() {
        return extraRewardText;
    }

    public boolean isFocus() {
        return isFocus;
    }

    /**
     * After unparceling, isFocus starts false whatever it was before, so callers that rely on it
     * must set it again.
     */
    public void setFocus(boolean focus) {
        isFocus = focus;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.continueDays);
        // rewardTimeSeconds is a long and must be read back with readLong. extraRewardText is
        // written before rewardText, the reverse of the getter order, and the constructor matches
        // that order.
        dest.writeLong(this.rewardTimeSeconds);
        dest.writeString(this.extraRewardText);
        dest.writeString(this.rewardText);
    }

    public RewardRuleConfig() {
    }

    protected RewardRuleConfig(Parcel in) {
        this.continueDays = in.readInt();
        this.rewardTimeSeconds = in.readLong();
        this.extraRewardText = in.readString();
        this.rewardText = in.readString();
    }

    public static final Parcelable.Creator<RewardRuleConfig> CREATOR = new Parcelable.Creator<RewardRuleConfig>() {
        @Override
        public RewardRuleConfig createFromParcel(Parcel source) {
            return new RewardRuleConfig(source);
        }

        @Override
        public RewardRuleConfig[] newArray(int size) {
            return new RewardRuleConfig[size];
        }
    };
}
