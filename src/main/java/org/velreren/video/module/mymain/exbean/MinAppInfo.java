/*
 * Carries one mini-program record between components and processes through a Parcel, with getID
 * giving the key it is identified by. The private Parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package org.velreren.video.module.mymain.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.dbcache.BaseData;

@Keep
public class MinAppInfo implements Parcelable, BaseData {
    public String appKey;
    public String appName;
    public String appDesc;
    public String appSource;
    public String appUrl;
    public String photoAddr;
    public String circularAddr;
    public String minSwanVersion;
    public String sid;
    public String status;
    public String click_event;
    public String bkt;
    public String source;
    public long visit_time;
    public int toSyncAdd;
    public int toSyncDelete;
    public int exist;

    public MinAppInfo() {
    }

    /**
     * Reads thirteen strings, then visit_time as a long, then toSyncAdd, toSyncDelete and exist as
     * ints; adding, removing or reordering a field here without the same change in writeToParcel
     * shifts every later value.
     */
    private MinAppInfo(Parcel in) {
        appKey = in.readString();
        appName = in.readString();
        appDesc = in.readString();
        appSource = in.readString();
        appUrl = in.readString();
        photoAddr = in.readString();
        circularAddr = in.readString();
        minSwanVersion = in.readString();
        sid = in.readString();
        status = in.readString();
        click_event = in.readString();
        bkt = in.readString();
        source = in.readString();
        visit_time = in.readLong();
        toSyncAdd = in.readInt();
        toSyncDelete = in.readInt();
        exist = in.readInt();
    }

    /**
     * Falls back to sid when appKey is empty: appKey "" with sid "s1" gives "s1", while appKey
     * "k1" gives "k1" whatever sid holds.
     */
    public String getID(){
        // appKey 为空时使用 sid
        return StringUtils.isEmpty(appKey) ? sid: appKey;
    }

    @Override
    public String toString() {
        // Leaves out click_event, bkt, source and exist, and prints the numeric fields inside
        // quotes as well.
        return "MinAppInfo{" +
                "appKey='" + appKey + '\'' +
                ", appName='" + appName + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", appSource='" + appSource + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", photoAddr='" + photoAddr + '\'' +
                ", circularAddr='" + circularAddr + '\'' +
                ", minSwanVersion='" + minSwanVersion + '\'' +
                ", sid='" + sid + '\'' +
                ", status='" + status + '\'' +
                ", visit_time='" + visit_time + '\'' +
                ", toSyncAdd='" + toSyncAdd + '\'' +
                ", toSyncDelete='" + toSyncDelete + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appKey);
        dest.writeString(appName);
        dest.writeString(appDesc);
        dest.writeString(appSource);
        dest.writeString(appUrl);
        dest.writeString(photoAddr);
        dest.writeString(circularAddr);
        dest.writeString(minSwanVersion);
        dest.writeString(sid);
        dest.writeString(status);
        dest.writeString(click_event);
        dest.writeString(bkt);
        dest.writeString(source);
        dest.writeLong(visit_time);
        dest.writeInt(toSyncAdd);
        dest.writeInt(toSyncDelete);
        dest.writeInt(exist);
    }

    /**
     * Required by Parcelable for unmarshalling; newArray only allocates an array of nulls of the
     * given size.
     */
    public static final Creator<MinAppInfo> CREATOR = new Creator<MinAppInfo>() {
        @Override
        public MinAppInfo createFromParcel(Parcel in) {
            return new MinAppInfo(in);
        }

        @Override
        public MinAppInfo[] newArray(int size) {
            return new MinAppInfo[size];
        }
    };
}
