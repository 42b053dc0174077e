/*
 * Holds two lists, one of RewardRuleConfig and one of RewardTextConfig, and passes them through a
 * Parcel. Each list is written with writeTypedList and rebuilt with its element type's CREATOR.
 * There are no setters, so the lists come only from a Parcel or deserialization.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class UserSignConfig implements Parcelable,Serializable {

    private List<RewardRuleConfig> rewardRuleConfig;
    private List<RewardTextConfig> rewardTextConfig;

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes, such as setting isFocus
     * on an element, are seen by everyone holding this object.
     */
    public List<RewardRuleConfig> getRewardRuleConfigList() {
        return rewardRuleConfig;
    }

    public List<RewardTextConfig> getRewardTextConfig() {
        return rewardTextConfig;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // rewardRuleConfig goes first. Each element is written by its own writeToParcel, so every
        // rule's isFocus is dropped and reads back as false.
        dest.writeTypedList(this.rewardRuleConfig);
        dest.writeTypedList(this.rewardTextConfig);
    }

    public UserSignConfig() {
    }

    protected UserSignConfig(Parcel in) {
        // Reads the two lists in write order. A list written as null comes back null.
        this.rewardRuleConfig = in.createTypedArrayList(RewardRuleConfig.CREATOR);
        this.rewardTextConfig = in.createTypedArrayList(RewardTextConfig.CREATOR);
    }

    public static final Parcelable.Creator<UserSignConfig> CREATOR = new Parcelable.Creator<UserSignConfig>() {
        @Override
        public UserSignConfig createFromParcel(Parcel source) {
            return new UserSignConfig(source);
        }

        @Override
        public UserSignConfig[] newArray(int size) {
            return new UserSignConfig[size];
        }
    };
}
