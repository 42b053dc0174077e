/*
 * Carries seven string parameters for a jump and moves them through a Parcel: a sub id, a
 * parameter string, dynamic, extended and statistics values, an id and a plugin name.
 * writeToParcel writes all seven strings in a fixed order, and the Parcel constructor reads them
 * back in that same order. Because every field is a String, a mismatch between the two sides would
 * not fail; it would put values into the wrong fields. toString gives a text view of the first
 * five fields.
 */
package com.cloud.game.cloudgame.bizjump;

import android.os.Parcel;
import android.os.Parcelable;

public class BizParamsEntity implements Parcelable {
    private String biz_sub_id;
    private String biz_params;
    private String biz_dynamic_params;
    private String biz_extend_params;
    /**
     * The field is spelled biz_statisticsms while its accessors are getBizStatistics and
     * setBizStatistics, so code that reads the field by name must use the field's spelling.
     */
    private String biz_statisticsms;
    private String biz_id;
    private String biz_plugin;

    public String getBizSubId() {
        return biz_sub_id;
    }

    public void setBizSubId(String biz_sub_id) {
        this.biz_sub_id = biz_sub_id;
    }

    public String getBizParams() {
        return biz_params;
    }

    public void setBizParams(String biz_params) {
        this.biz_params = biz_params;
    }

    public String getBizDynamicParams() {
        return biz_dynamic_params;
    }

    public void setBizDynamicParams(String biz_dynamic_params) {
        this.biz_dynamic_params = biz_dynamic_params;
    }

    public String getBizExtendParams() {
        return biz_extend_params;
    }

    public void setBizExtendParams(String biz_extend_params) {
        this.biz_extend_params = biz_extend_params;
    }

    public String getBizStatistics() {
        return biz_statisticsms;
    }

    public void setBizStatistics(String biz_statisticsms) {
        this.biz_statisticsms = biz_statisticsms;
    }

    public String getBizId() {
        return biz_id;
    }

    public void setBizId(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getBizPlugin() {
        return biz_plugin;
    }

    public void setBizPlugin(String biz_plugin) {
        this.biz_plugin = biz_plugin;
    }

    public BizParamsEntity() {
    }

    @Override
    public String toString() {
        // Only the first five fields appear here; biz_id and biz_plugin are not printed. Each
        // value is wrapped in single quotes, so a null field shows as 'null'.
        return "BizParamsEntity{" +
                "biz_sub_id='" + biz_sub_id + '\'' +
                ", biz_params='" + biz_params + '\'' +
                ", biz_dynamic_params='" + biz_dynamic_params + '\'' +
                ", biz_extend_params='" + biz_extend_params + '\'' +
                ", biz_statisticsms='" + biz_statisticsms + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written in this order: sub id, params, dynamic, extend, statistics, id,
        // plugin. A new field must be appended here and read at the same position in the Parcel
        // constructor.
        dest.writeString(this.biz_sub_id);
        dest.writeString(this.biz_params);
        dest.writeString(this.biz_dynamic_params);
        dest.writeString(this.biz_extend_params);
        dest.writeString(this.biz_statisticsms);
        dest.writeString(this.biz_id);
        dest.writeString(this.biz_plugin);
    }

    /**
     * Each readString returns the next value in write order, including null for a field that was
     * null when it was written.
     */
    protected BizParamsEntity(Parcel in) {
        this.biz_sub_id = in.readString();
        this.biz_params = in.readString();
        this.biz_dynamic_params = in.readString();
        this.biz_extend_params = in.readString();
        this.biz_statisticsms = in.readString();
        this.biz_id = in.readString();
        this.biz_plugin = in.readString();
    }

    /**
     * The platform finds this field by name; BizJumpData passes this class's loader so that this
     * CREATOR can be located.
     */
    public static final Creator<BizParamsEntity> CREATOR = new Creator<BizParamsEntity>() {
        @Override
        public BizParamsEntity createFromParcel(Parcel source) {
            return new BizParamsEntity(source);
        }

        @Override
        public BizParamsEntity[] newArray(int size) {
            return new BizParamsEntity[size];
        }
    };
}
