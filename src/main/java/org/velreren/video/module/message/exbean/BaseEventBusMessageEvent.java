package org.velreren.video.module.message.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the module messages posted on the event bus; T is the concrete event. Subclasses write
 * their fields after the base's (the base has none of its own) and clear them in reset().
 */
public abstract class BaseEventBusMessageEvent<T extends BaseEventBusMessageEvent<T>> implements Parcelable {

    public BaseEventBusMessageEvent() {
    }

    public BaseEventBusMessageEvent(Parcel in) {
    }

    public void reset() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
