/*
 * Read-only description of a video: a title, an image, a length string and a numeric qipuId. It
 * can cross a Parcel or be Java-serialized. The only constructor takes a Parcel and there are no
 * setters, so within this class instances come from CREATOR.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppVideo implements Parcelable, Serializable {
    private String title;
    private String image;
    private String videoTime;
    private long qipuId;

    /**
     * Reads three strings and then the long in the same order writeToParcel writes them, so the
     * two methods must change together.
     */
    protected AppVideo(Parcel in) {
        title = in.readString();
        image = in.readString();
        videoTime = in.readString();
        qipuId = in.readLong();
    }

    public String getTitle() {
        return title;
    }

    public long getQipuId() {
        return qipuId;
    }

    public String getImage() {
        return image;
    }

    public String getVideoTime() {
        return videoTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(videoTime);
        dest.writeLong(qipuId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppVideo> CREATOR = new Creator<AppVideo>() {
        @Override
        public AppVideo createFromParcel(Parcel in) {
            return new AppVideo(in);
        }

        @Override
        public AppVideo[] newArray(int size) {
            return new AppVideo[size];
        }
    };
}
