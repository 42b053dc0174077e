/*
 * Carries one string of JSON data as an event-bus message, parcelled after the base class's data
 * and read back in the same order; reset clears it to null.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * 小视频列表Event
 */
public class VerticalVideoMessageEvent extends BaseEventBusMessageEvent<VerticalVideoMessageEvent>
        implements Parcelable {

    public static final Creator<VerticalVideoMessageEvent> CREATOR = new Creator<VerticalVideoMessageEvent>() {
        @Override
        public VerticalVideoMessageEvent createFromParcel(Parcel in) {
            return new VerticalVideoMessageEvent(in);
        }

        @Override
        public VerticalVideoMessageEvent[] newArray(int size) {
            return new VerticalVideoMessageEvent[size];
        }
    };

    /**
     * Held as raw text; nothing here parses or checks it, so sender and receiver must agree on its
     * shape.
     */
    protected String jsonData;

    public VerticalVideoMessageEvent() {

    }

    public VerticalVideoMessageEvent(Parcel in) {
        super(in);
        // readString returns null where null was written, so a cleared event stays cleared after
        // unparcelling.
        jsonData = in.readString();
    }


    public String getJsonData() {
        return jsonData;
    }

    public VerticalVideoMessageEvent setJsonData(String jsonData) {
        this.jsonData = jsonData;
        return this;
    }

    @Override
    public void reset() {
        jsonData = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(jsonData);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
