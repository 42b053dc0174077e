/*
 * Holds an entry keyed by id with a time and two sync flags, and moves it through a Parcel in the
 * same field order in both directions.
 */
package org.velreren.video.module.mymain.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.basecore.dbcache.BaseData;

@Keep
public class WatchControlBean implements Parcelable, BaseData {

    public String id;
    public long time;
    public boolean needSyncAdded;
    public boolean needSyncDel;

    /**
     * Both sync flags start false here and in the no-argument constructor.
     */
    public WatchControlBean(String id, long time) {
        this.id = id;
        this.time = time;
    }
    public WatchControlBean(){}

    private WatchControlBean(Parcel in) {
        id = in.readString();
        time = in.readLong();
        // Booleans travel as single bytes, any non-zero byte reading back as true; writeToParcel
        // writes 1 or 0 in the same id, time, added, deleted order.
        needSyncAdded = in.readByte() != 0;
        needSyncDel = in.readByte() != 0;
    }

    public String getID(){
        return id;
    }

    @Override
    public String toString() {
        // The sync flags are not printed.
        return "WatchControlBean{" +
                "id='" + id + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(time);
        dest.writeByte((byte) (needSyncAdded ? 1 : 0));
        dest.writeByte((byte) (needSyncDel ? 1 : 0));
    }

    public static final Creator<WatchControlBean> CREATOR = new Creator<WatchControlBean>() {
        @Override
        public WatchControlBean createFromParcel(Parcel in) {
            return new WatchControlBean(in);
        }

        @Override
        public WatchControlBean[] newArray(int size) {
            return new WatchControlBean[size];
        }
    };
}
