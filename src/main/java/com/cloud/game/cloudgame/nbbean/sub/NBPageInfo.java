/*
 * Holds paging state for a list: whether more data exists, a tag id, the page number, the last id
 * on the page and extra string parameters. It is Parcelable and Serializable. The Parcel path
 * stores the boxed tag id with a type marker, and stores the parameter map as a count followed by
 * key/value pairs.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 分页数据
 */
public class NBPageInfo implements Parcelable,Serializable {
    // 是否有更多
    private boolean hasMore;
    // 标签ID
    private Long tagId;
    // 页码
    private int pageNum;
    // 本页最后一个ID
    private int lastId;
    // 参数
    private Map<String, String> params;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        // tagId is a Long that may be null; writeValue preserves the null, and readValue below
        // returns it as null.
        dest.writeValue(this.tagId);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.lastId);
        // A null params map writes count 0. Reading always builds a HashMap, so null comes back as
        // an empty map, and an empty map stays empty.
        dest.writeInt(this.params == null ? 0 : this.params.size());
        if (this.params != null) {
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public NBPageInfo() {
    }

    protected NBPageInfo(Parcel in) {
        this.hasMore = in.readByte() != 0;
        this.tagId = (Long) in.readValue(Long.class.getClassLoader());
        this.pageNum = in.readInt();
        this.lastId = in.readInt();
        int paramsSize = in.readInt();
        // Uses the count as the initial capacity; with a count of 3 the loop reads six strings in
        // key, value order. Duplicate keys cannot occur because the data was written from a Map.
        this.params = new HashMap<>(paramsSize);
        for (int i = 0; i < paramsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.params.put(key, value);
        }
    }

    public static final Creator<NBPageInfo> CREATOR = new Creator<NBPageInfo>() {
        @Override
        public NBPageInfo createFromParcel(Parcel source) {
            return new NBPageInfo(source);
        }

        @Override
        public NBPageInfo[] newArray(int size) {
            return new NBPageInfo[size];
        }
    };
}
