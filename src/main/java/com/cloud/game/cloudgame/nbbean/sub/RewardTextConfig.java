/*
 * Pairs a title with a content string as a Parcelable and Serializable value with no setters.
 * UserSignConfig keeps a list of these.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RewardTextConfig implements Parcelable,Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title, then content, and the Parcel constructor reads in the same order. Since
        // both are strings, swapping the order on one side would silently swap the two values on
        // the other.
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    public RewardTextConfig() {
    }

    protected RewardTextConfig(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * UserSignConfig passes this creator to createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<RewardTextConfig> CREATOR = new Parcelable.Creator<RewardTextConfig>() {
        @Override
        public RewardTextConfig createFromParcel(Parcel source) {
            return new RewardTextConfig(source);
        }

        @Override
        public RewardTextConfig[] newArray(int size) {
            return new RewardTextConfig[size];
        }
    };
}
