package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a count, an expand flag and the tag list. NBCardView keeps it as topInfo.
 */
public class NBCardTopInfo implements Parcelable, Serializable {
    private int num;
    private boolean expand;
    private List<NBCardTag> tags;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<NBCardTag> getTags() {
        return tags;
    }

    public void setTags(List<NBCardTag> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is an int, one flag byte, then the typed tag list. The constructor reads the
        // same order.
        dest.writeInt(this.num);
        dest.writeByte(this.expand ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.tags);
    }

    public NBCardTopInfo() {
    }

    protected NBCardTopInfo(Parcel in) {
        this.num = in.readInt();
        this.expand = in.readByte() != 0;
        // A null tags list was written as -1 and comes back null, not empty. Each tag is rebuilt
        // with NBCardTag.CREATOR.
        this.tags = in.createTypedArrayList(NBCardTag.CREATOR);
    }

    public static final Creator<NBCardTopInfo> CREATOR = new Creator<NBCardTopInfo>() {
        @Override
        public NBCardTopInfo createFromParcel(Parcel source) {
            return new NBCardTopInfo(source);
        }

        @Override
        public NBCardTopInfo[] newArray(int size) {
            return new NBCardTopInfo[size];
        }
    };
}
