/*
 * Describes one cloud-game entry: its game info, thumbnail, video id, sort key, queue flag and
 * status, and a list of AppVideo items. It also keeps a lazily created pingback map for reporting.
 * Only thumbnail, game, videoQipuId, sort and isEnqueue go through the Parcel. Java serialization
 * writes every instance field, since none is transient, under a fixed serialVersionUID.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.utils.PingbackUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGameEntity implements Parcelable, Serializable {

    /**
     * Created on the first getPingbackMap call, so a direct read of this field can still see null.
     */
    protected HashMap<String, String> pingbackMap;

    private String queueStatus;
    private String thumbnail;
    private CGameInfoBean game;
    private String videoQipuId;
    private String sort;
    private boolean isEnqueue;
    private List<AppVideo> gameVideos;
    private static final long serialVersionUID = 1234567890L;

    public CGameEntity() {
    }

    protected CGameEntity(Parcel in) {
        thumbnail = in.readString();
        game = in.readParcelable(CGameInfoBean.class.getClassLoader());
        videoQipuId = in.readString();
        sort = in.readString();
        // isEnqueue is stored as a byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        isEnqueue = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // queueStatus, gameVideos and pingbackMap are not written, so an unparcelled copy has them
        // null; pingbackMap comes back empty on the first getPingbackMap call.
        dest.writeString(thumbnail);
        dest.writeParcelable(game, flags);
        dest.writeString(videoQipuId);
        dest.writeString(sort);
        dest.writeByte((byte) (isEnqueue ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CGameEntity> CREATOR = new Creator<CGameEntity>() {
        @Override
        public CGameEntity createFromParcel(Parcel in) {
            return new CGameEntity(in);
        }

        @Override
        public CGameEntity[] newArray(int size) {
            return new CGameEntity[size];
        }
    };

    public String getQueueStatus() {
        return queueStatus;
    }

    public void setQueueStatus(String queueStatus) {
        this.queueStatus = queueStatus;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public CGameInfoBean getGame() {
        return game;
    }

    public void setGame(CGameInfoBean game) {
        this.game = game;
    }

    public String getVideoQipuId() {
        return videoQipuId;
    }

    public void setVideoQipuId(String videoQipuId) {
        this.videoQipuId = videoQipuId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public boolean isEnqueue() {
        return this.isEnqueue;
    }

    public void setEnqueue(boolean isEnqueue) {
        this.isEnqueue = isEnqueue;
    }

    public static final int GAME_TYPE_OTHER = 0;
    public static final int GAME_TYPE_IQIYI = 1;

    public static final int MANUFACTURE_HUAWEI = 1;
    public static final int MANUFACTURE_INTEL = 2;
    public static final int MANUFACTURE_BAIDU = 3;
    public static final int MANUFACTURE_PRIVILIN = 4;
    //快盘
    public static final int MANUFACTURE_KUAIPAN = 5;

    public List<AppVideo> getGameVideos() {
        return gameVideos;
    }

    public void setGameVideos(List<AppVideo> gameVideos) {
        this.gameVideos = gameVideos;
    }

    public HashMap<String, String> getPingbackMap() {
        // Never returns null: the first call stores a new empty HashMap and later calls return
        // that same map, so callers can put entries into it directly.
        if (pingbackMap == null) {
            pingbackMap = new HashMap<>();
        }
        return pingbackMap;
    }

    public void addPingbackMap(Map<String, String> pingbackMap) {
        // Merges the given entries into this entity's own map through PingbackUtils.putAll,
        // creating that map first if it does not exist yet.
        PingbackUtils.putAll(getPingbackMap(), pingbackMap);
    }
}
