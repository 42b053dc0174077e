/*
 * Carries one page of home-screen cloud game data: a hasMore flag, a lastSort string, two
 * CGameEntity lists (list and recom) and a CloudHomeConfig. It can travel through a Parcel or Java
 * serialization. The Parcel constructor and writeToParcel handle these five fields in the same
 * order, so they must be edited together.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CgHomeDataBean implements Parcelable, Serializable {

    /**
     * The only constructor declared here reads from a Parcel, and configs has a getter but no
     * setter, so in this class it is filled only by this constructor.
     */
    protected CgHomeDataBean(Parcel in) {
        super();
        hasMore = in.readByte() != 0;
        lastSort = in.readString();
        // Each list comes back null if null was written.
        list = in.createTypedArrayList(CGameEntity.CREATOR);
        recom = in.createTypedArrayList(CGameEntity.CREATOR);
        configs = in.readParcelable(CloudHomeConfig.class.getClassLoader());
    }

    public static final Creator<CgHomeDataBean> CREATOR = new Creator<CgHomeDataBean>() {
        @Override
        public CgHomeDataBean createFromParcel(Parcel source) {
            return new CgHomeDataBean(source);
        }

        @Override
        public CgHomeDataBean[] newArray(int size) {
            return new CgHomeDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.hasMore ? 1 : 0));
        dest.writeString(this.lastSort);
        dest.writeTypedList(this.list);
        dest.writeTypedList(this.recom);
        dest.writeParcelable(this.configs, flags);
    }


    private boolean hasMore;
    private String lastSort;
    private List<CGameEntity> list;
    private List<CGameEntity> recom;
    private CloudHomeConfig configs;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getLastSort() {
        return lastSort;
    }

    public void setLastSort(String lastSort) {
        this.lastSort = lastSort;
    }

    public List<CGameEntity> getList() {
        return list;
    }

    public void setList(List<CGameEntity> list) {
        this.list = list;
    }

    public List<CGameEntity> getRecom() {
        return recom;
    }

    public void setRecom(List<CGameEntity> recom) {
        this.recom = recom;
    }

    public CloudHomeConfig getConfigs() {
        return configs;
    }
}
