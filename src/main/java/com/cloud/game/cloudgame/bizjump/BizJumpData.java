/*
 * Holds an id, a plugin name and a BizParamsEntity, and moves them through a Parcel as two strings
 * followed by the nested parcelable, read back in the same order. The getters and setters use
 * camel-case names while the fields keep underscore names, so anything that maps fields directly
 * by name sees biz_id, biz_plugin and biz_params.
 */
package com.cloud.game.cloudgame.bizjump;

import android.os.Parcel;
import android.os.Parcelable;

public class BizJumpData implements Parcelable {
    private String biz_id;
    private String biz_plugin;
    private BizParamsEntity biz_params;

    public String getBizID() {
        return biz_id;
    }

    public String getBizPlugin() {
        return biz_plugin;
    }

    public BizParamsEntity getBizParams() {
        return biz_params;
    }

    public void setBizID(String biz_id) {
        this.biz_id = biz_id;
    }

    public void setBizPlugin(String biz_plugin) {
        this.biz_plugin = biz_plugin;
    }

    public void setBizParams(BizParamsEntity biz_params) {
        this.biz_params = biz_params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.biz_id);
        dest.writeString(this.biz_plugin);
        // The nested entity writes all seven of its own string fields inside this call, so its
        // layout is part of this class's Parcel layout too.
        dest.writeParcelable(this.biz_params, flags);
    }

    public BizJumpData() {
    }

    /**
     * Fields come back in write order, and biz_params is rebuilt through BizParamsEntity's
     * CREATOR, found via its class loader.
     */
    protected BizJumpData(Parcel in) {
        this.biz_id = in.readString();
        this.biz_plugin = in.readString();
        this.biz_params = in.readParcelable(BizParamsEntity.class.getClassLoader());
    }

    public static final Creator<BizJumpData> CREATOR = new Creator<BizJumpData>() {
        @Override
        public BizJumpData createFromParcel(Parcel source) {
            return new BizJumpData(source);
        }

        @Override
        public BizJumpData[] newArray(int size) {
            return new BizJumpData[size];
        }
    };
}
