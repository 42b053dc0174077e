/*
 * Represents one listed entry, whether a card, a queued game or a ranked game. It wraps a
 * CGameInfoBean together with ids, click and button events, last-online time, a bottom extra-info
 * map, tracking parameters, rank position, queue state and module labels. It is Parcelable and
 * Serializable and offers two copies: clone shares every nested object with the original, while
 * deepClone rebuilds the whole object graph through Java serialization. The tracking map is
 * created lazily by getPingbackMap, and addPingbackMap merges into that same map.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.bean.CGameInfoBean;
import com.cloud.game.cloudgame.utils.PingbackUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 卡片+排队游戏+榜单游戏
 */
public class NBItemInfo implements Parcelable, Serializable, Cloneable {

    // 游戏
    private CGameInfoBean game;
    // 云游戏游戏ID
    private String cloudGameId;
    // 游戏ID
    private Long gameId;
    // 点击事件
    private NBEventInfo clickEvent;
    // 上次在线时间
    private long lastTime;
    // 上次在线时间描述
    private String lastTimeDesc;
    //底部扩展区域
    private Map<String, String> extraInfo;

    /**
     * 是否是榜单游戏
     */
    private boolean isRankGame = false;

    /**
     * 排队游戏的按钮点击事件
     */
    private NBEventInfo buttonEvent;

    /**
     * 数据上报埋点
     */
    protected HashMap<String, String> pingbackMap;
    private int position;  //  所处位置，榜单

    /**
     * 是否在排队中 true - 排队中  false - 非排队中
     */
    private boolean isEnqueue;

    /**
     * 排队状态
     */
    private String queueStatus;

    /**
     * 模块id
     */
    private String moduleId;
    /**
     * 模块名称
     */
    private String moduleTitle;

    public CGameInfoBean getGame() {
        return game;
    }

    public void setGame(CGameInfoBean game) {
        this.game = game;
    }

    public String getCloudGameId() {
        return cloudGameId;
    }

    public void setCloudGameId(String cloudGameId) {
        this.cloudGameId = cloudGameId;
    }

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public NBEventInfo getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(NBEventInfo clickEvent) {
        this.clickEvent = clickEvent;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastTimeDesc() {
        return lastTimeDesc;
    }

    public void setLastTimeDesc(String lastTimeDesc) {
        this.lastTimeDesc = lastTimeDesc;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isRankGame() {
        return isRankGame;
    }

    public void setRankGame(boolean rankGame) {
        isRankGame = rankGame;
    }

    /**
     * buttonEvent has no setter; within this class it is filled only by the Parcel constructor.
     */
    public NBEventInfo getButtonEvent() {
        return buttonEvent;
    }



    /**
     * Creates the map on first use, so this getter never returns null. The same instance is
     * returned on later calls, so any edits a caller makes change this item's tracking data.
     */
    public HashMap<String, String> getPingbackMap() {
        if(pingbackMap == null){
            pingbackMap = new HashMap<>();
        }
        return pingbackMap;
    }

    public void addPingbackMap(Map<String, String> map) {
        // Goes through getPingbackMap so the target map exists before merging; what happens with
        // null or empty input depends on PingbackUtils.putAll.
        PingbackUtils.putAll(getPingbackMap(), map);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isEnqueue() {
        return isEnqueue;
    }

    public void setEnqueue(boolean enqueue) {
        isEnqueue = enqueue;
    }

    public String getQueueStatus() {
        return queueStatus;
    }

    public void setQueueStatus(String queueStatus) {
        this.queueStatus = queueStatus;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public NBItemInfo() {
    }

    @Override
    public NBItemInfo clone() {
        NBItemInfo clone=null;
        try {
            // Shallow copy: primitives and strings are copied, but game, both events, extraInfo
            // and pingbackMap are the same objects in the clone and the original, so a change to a
            // map in one shows up in the other.
            clone = (NBItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; on this path the method would
            // return null.
            e.printStackTrace();
        }
        return clone;
    }
    /**
     * Writes this object to a byte array and reads it back, which gives a copy that shares no
     * nested objects. It throws if any reachable object is not Serializable, and it returns
     * Object, so callers must cast to NBItemInfo.
     */
    public Object deepClone() throws Exception {
        // 将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        // 从流里读回来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        return (oi.readObject());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here differs from the declaration order (isRankGame comes right after
        // gameId, and buttonEvent after clickEvent). Only this order and the read order in the
        // Parcel constructor have to agree.
        dest.writeParcelable(this.game, flags);
        dest.writeString(this.cloudGameId);
        dest.writeValue(this.gameId);
        // Booleans are stored as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isRankGame ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.clickEvent, flags);
        dest.writeParcelable(this.buttonEvent, flags);
        dest.writeLong(this.lastTime);
        dest.writeString(this.lastTimeDesc);
        // The map is flattened to a count followed by key/value string pairs. A null map is
        // written as count 0, so after reading it becomes an empty HashMap, not null.
        dest.writeInt(this.extraInfo == null ? 0 : this.extraInfo.size());
        if (this.extraInfo != null) {
            for (Map.Entry<String, String> entry : this.extraInfo.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        // The whole HashMap goes through Java serialization inside the Parcel, so unlike extraInfo
        // a null map is read back as null.
        dest.writeSerializable(this.pingbackMap);
        dest.writeInt(this.position);
        dest.writeByte(this.isEnqueue ? (byte) 1 : (byte) 0);
        dest.writeString(this.queueStatus);
        dest.writeString(this.moduleId);
        dest.writeString(this.moduleTitle);
    }

    protected NBItemInfo(Parcel in) {
        this.game = in.readParcelable(CGameInfoBean.class.getClassLoader());
        this.cloudGameId = in.readString();
        this.gameId = (Long) in.readValue(Long.class.getClassLoader());
        this.isRankGame = in.readByte() != 0;
        this.clickEvent = in.readParcelable(NBEventInfo.class.getClassLoader());
        this.buttonEvent = in.readParcelable(NBEventInfo.class.getClassLoader());
        this.lastTime = in.readLong();
        this.lastTimeDesc = in.readString();
        int extraInfoSize = in.readInt();
        // Sized by the count just read; for example, a count of 2 reads four strings, key then
        // value, twice.
        this.extraInfo = new HashMap<>(extraInfoSize);
        for (int i = 0; i < extraInfoSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extraInfo.put(key, value);
        }
        // Unchecked cast; the value was written from the HashMap field, so it is either a HashMap
        // or null.
        this.pingbackMap = (HashMap<String, String>) in.readSerializable();
        this.position = in.readInt();
        this.isEnqueue = in.readByte() != 0;
        this.queueStatus = in.readString();
        this.moduleId = in.readString();
        this.moduleTitle = in.readString();
    }

    public static final Creator<NBItemInfo> CREATOR = new Creator<NBItemInfo>() {
        @Override
        public NBItemInfo createFromParcel(Parcel source) {
            return new NBItemInfo(source);
        }

        @Override
        public NBItemInfo[] newArray(int size) {
            return new NBItemInfo[size];
        }
    };
}
