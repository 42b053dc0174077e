/*
 * Carries an integer status and an optional extra Bundle as an event-bus message that can be sent
 * as a Parcelable. The parcel holds the base class's data, then status as an int, then the bundle,
 * and the Parcel constructor reads them in that same order, so a new field has to be added at the
 * same position in both places.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * 话题相关的Event
 */
public class PublishArticleMessageEvent extends BaseEventBusMessageEvent<PublishArticleMessageEvent>
        implements Parcelable {

    public static final Creator<PublishArticleMessageEvent> CREATOR = new Creator<PublishArticleMessageEvent>() {
        @Override
        public PublishArticleMessageEvent createFromParcel(Parcel in) {
            return new PublishArticleMessageEvent(in);
        }

        @Override
        public PublishArticleMessageEvent[] newArray(int size) {
            return new PublishArticleMessageEvent[size];
        }
    };

    /**
     * Starts at 0 and reset puts it back to 0, so a status of 0 cannot be told apart from one
     * never set.
     */
    protected int status;

    protected Bundle extraBundle;

    public PublishArticleMessageEvent() {

    }

    public PublishArticleMessageEvent(Parcel in) {
        super(in);
        status = in.readInt();
        // A null bundle written by writeToParcel reads back as null here.
        extraBundle = in.readBundle(Bundle.class.getClassLoader());
    }


    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public PublishArticleMessageEvent setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
        return this;
    }

    public PublishArticleMessageEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void reset() {
        status = 0;
        extraBundle = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeBundle(extraBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
