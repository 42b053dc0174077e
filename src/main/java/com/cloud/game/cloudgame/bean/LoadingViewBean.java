/*
 * Pairs an int loading type with a listener. Only the type goes into a Parcel, so an object
 * rebuilt through CREATOR has a null listener.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadingViewBean implements Parcelable {
    /**
     * Declares no methods, so any class can implement it without adding anything.
     */
    public interface LoadingListener {

    }

    private int loadingType;
    private LoadingListener listener;

    public LoadingViewBean(int loadingType, LoadingListener listener) {
        this.loadingType = loadingType;
        this.listener = listener;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public LoadingListener getListener() {
        return listener;
    }

    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only loadingType; the listener is not written.
        dest.writeInt(this.loadingType);
    }

    /**
     * Reads back the single int written by writeToParcel and leaves the listener null.
     */
    protected LoadingViewBean(Parcel in) {
        this.loadingType = in.readInt();
    }

    public static final Parcelable.Creator<LoadingViewBean> CREATOR = new Parcelable.Creator<LoadingViewBean>() {
        @Override
        public LoadingViewBean createFromParcel(Parcel source) {
            return new LoadingViewBean(source);
        }

        @Override
        public LoadingViewBean[] newArray(int size) {
            return new LoadingViewBean[size];
        }
    };
}
