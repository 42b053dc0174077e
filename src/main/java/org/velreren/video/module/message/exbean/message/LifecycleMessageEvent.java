/*
 * Carries an optional Bundle as the payload of an event-bus message and lets it travel as a
 * Parcelable. The base class's parcel data is written and read first and the bundle after it, so
 * the Parcel constructor and writeToParcel must keep that same order.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * Description:
 * APP生命周期Event
 */
@Keep
public class LifecycleMessageEvent extends BaseEventBusMessageEvent<LifecycleMessageEvent> implements Parcelable {

    /**
     * Rebuilds events through the Parcel constructor, which must read back exactly what
     * writeToParcel wrote.
     */
    public static final Creator<LifecycleMessageEvent> CREATOR = new Creator<LifecycleMessageEvent>() {
        @Override
        public LifecycleMessageEvent createFromParcel(Parcel in) {
            return new LifecycleMessageEvent(in);
        }

        @Override
        public LifecycleMessageEvent[] newArray(int size) {
            return new LifecycleMessageEvent[size];
        }
    };

    /**
     * 消息所携带的数据
     */
    Bundle mMessageBundle;

    public LifecycleMessageEvent() {

    }

    public LifecycleMessageEvent(Parcel in) {
        super(in);
        mMessageBundle = in.readBundle();
    }

    public Bundle getMessageBundle() {
        return mMessageBundle;
    }

    public LifecycleMessageEvent setMessageBundle(Bundle messageBundle) {
        mMessageBundle = messageBundle;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(mMessageBundle);
    }

    @Override
    public void reset() {
        mMessageBundle = null;
    }
}
