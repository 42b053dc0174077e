/*
 * Describes one tab of a card module, with a title, id, module id, focus flag and two string maps,
 * and moves it through a Parcel or Java serialization. writeToParcel writes the scalar fields,
 * then each map as a size followed by key and value pairs. The Parcel constructor used by CREATOR
 * reads the same layout back into fresh HashMaps. NBCardTopInfo holds a list of these tabs and
 * rebuilds them through CREATOR.
 */
package com.cloud.game.cloudgame.nbbean.sub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NBCardTag implements Parcelable, Serializable {
    private String title;
    private long tagId;
    protected String cardModuleId;// 模块集合id
    protected boolean focus;// 是否是焦点
    private Map<String, String> params;
    private Map<String, String> deliverParams;

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public long getTagId(){
        return tagId;
    }

    public void setTagId(long tagId){
        this.tagId = tagId;
    }

    public String getCardModuleId(){
        return cardModuleId;
    }

    public void setCardModuleId(String cardModuleId){
        this.cardModuleId = cardModuleId;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getDeliverParams() {
        return deliverParams;
    }

    public void setDeliverParams(Map<String, String> deliverParams) {
        this.deliverParams = deliverParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeLong(this.tagId);
        dest.writeString(this.cardModuleId);
        // focus travels as one byte, 1 for true and 0 for false, and decodes as true for any
        // nonzero byte.
        dest.writeByte(this.focus ? (byte) 1 : (byte) 0);
        // A null params or deliverParams is written as a count of zero with no pairs.
        dest.writeInt(this.params == null ? 0 : this.params.size());
        if (this.params != null) {
            // Each entry is two strings in a row; for example, params {a=1, b=2} becomes the count
            // 2 followed by a, 1, b, 2 in the map's iteration order.
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeInt(this.deliverParams == null ? 0 : this.deliverParams.size());
        if (this.deliverParams != null) {
            for (Map.Entry<String, String> entry : this.deliverParams.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public NBCardTag() {
    }

    protected NBCardTag(Parcel in) {
        this.title = in.readString();
        this.tagId = in.readLong();
        this.cardModuleId = in.readString();
        this.focus = in.readByte() != 0;
        // A null map was written as zero, so it is rebuilt here as an empty HashMap, and after
        // unparceling params is never null.
        int paramsSize = in.readInt();
        this.params = new HashMap<String, String>(paramsSize);
        for (int i = 0; i < paramsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            // Null keys or values written by writeString come back as null, and HashMap accepts
            // them.
            this.params.put(key, value);
        }
        int deliverParamsSize = in.readInt();
        // This count can be read only after all params pairs, because it sits directly behind them
        // in the parcel.
        this.deliverParams = new HashMap<String, String>(deliverParamsSize);
        for (int i = 0; i < deliverParamsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.deliverParams.put(key, value);
        }
    }

    public static final Creator<NBCardTag> CREATOR = new Creator<NBCardTag>() {
        @Override
        public NBCardTag createFromParcel(Parcel source) {
            return new NBCardTag(source);
        }

        @Override
        public NBCardTag[] newArray(int size) {
            return new NBCardTag[size];
        }
    };
}
