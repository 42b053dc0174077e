/*
 * Couples a content string with an NBEventInfo as a Parcelable and Serializable value with getters
 * only. The nested event is parceled through its own Parcelable code.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SubTitleInfo implements Parcelable,Serializable {

    private String content;
    private NBEventInfo buttonEvent;

    public String getContent() {
        return content;
    }

    public NBEventInfo getButtonEvent() {
        return buttonEvent;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // writeParcelable records the object's class name before its own data so the reader can
        // find its creator. A null buttonEvent is stored as null and read back as null.
        dest.writeParcelable(this.buttonEvent, flags);
    }

    public SubTitleInfo() {
    }

    protected SubTitleInfo(Parcel in) {
        this.content = in.readString();
        // NBEventInfo's class loader is passed so the recorded class name can be resolved.
        this.buttonEvent = in.readParcelable(NBEventInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubTitleInfo> CREATOR = new Parcelable.Creator<SubTitleInfo>() {
        @Override
        public SubTitleInfo createFromParcel(Parcel source) {
            return new SubTitleInfo(source);
        }

        @Override
        public SubTitleInfo[] newArray(int size) {
            return new SubTitleInfo[size];
        }
    };
}
