/*
 * Wraps a list of MessageBean entries for Parcel or Java serialization, and leaves each entry's
 * encoding to MessageBean.writeToParcel and MessageBean.CREATOR.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MessageListData implements Parcelable, Serializable {
    private List<MessageBean> msgs;

    public List<MessageBean> getMsgs() {
        return msgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a count of -1 and comes back null, while an empty list comes
        // back as an empty ArrayList.
        dest.writeTypedList(this.msgs);
    }

    public MessageListData() {
    }

    protected MessageListData(Parcel in) {
        // Entries are rebuilt in the order they were written.
        this.msgs = in.createTypedArrayList(MessageBean.CREATOR);
    }

    public static final Creator<MessageListData> CREATOR = new Creator<MessageListData>() {
        @Override
        public MessageListData createFromParcel(Parcel source) {
            return new MessageListData(source);
        }

        @Override
        public MessageListData[] newArray(int size) {
            return new MessageListData[size];
        }
    };
}
