/*
 * Holds the settings of one red dot for three kinds, function, social and marketing, each with a
 * show value, an id, a feedback-strength flag and a new flag. It also holds start and end times
 * with their types, a disappear time, a next-request time and three free strings: param, value and
 * defaultShow. Each field is a plain value with a getter and setter and no logic between them. The
 * Parcel constructor and writeToParcel move all 21 fields in one fixed order that differs from the
 * declaration order, so both must change together, and toString prints every field.
 */
package org.velreren.video.module.message.exbean.reddot;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ReddotInfo implements Parcelable {
    public static final Creator<ReddotInfo> CREATOR = new Creator<ReddotInfo>() {
        @Override
        public ReddotInfo createFromParcel(Parcel in) {
            return new ReddotInfo(in);
        }

        @Override
        public ReddotInfo[] newArray(int size) {
            return new ReddotInfo[size];
        }
    };

    /**
     * param, value and defaultShow are opaque strings here; nothing in this class reads them, and
     * in the parcel they sit after next_req_time rather than first.
     */
    private String param;

    private String value;

    private String defaultShow;

    /**
     * 是否需要出现功能红点
     */
    private boolean functionReddot;

    /**
     * 功能红点Id
     */
    private long functionReddotId;

    /**
     * 功能红点反馈强弱
     */
    private boolean functionStrength;

    /**
     * Parcelled at the very end together with the social and marketing new flags, not beside
     * functionReddot and its id.
     */
    private boolean isFunctionReddotNew;

    /**
     * An int, unlike the boolean show flags of the other two kinds, so it is parcelled with
     * writeInt and readInt while they use a byte.
     */
    private int socialReddot;

    /**
     * 社交红点Id
     */
    private long socialReddotId;

    /**
     * 社交红点反馈强弱
     */
    private boolean socialStrength;

    private boolean isSocialReddotNew;

    /**
     * 是否需要出现营销活动点
     */
    private boolean marketingReddot;

    /**
     * 营销活动红点Id
     */
    private long marketingReddotId;

    /**
     * 营销活动红点反馈强弱
     */
    private boolean marketingStrength;

    private boolean isMarketingReddotNew;

    /**
     * 起效时间类型
     */
    private String reddotStartTimeType;

    /**
     * 起效时间
     */
    private String reddotStartTime;

    /**
     * 消失时间类型
     */
    private String reddotEndTimeType;

    /**
     * 消失时间
     */
    private String reddotEndTime;

    /**
     * Has no matching type field, unlike the start and end times; all these times are kept as
     * strings and nothing here parses them.
     */
    private String reddotDisappearTime;

    /**
     * 下次请求时间
     */
    private long next_req_time;

    public ReddotInfo() {

    }

    /**
     * Reads fields strictly in the order writeToParcel writes them: show value, id and strength
     * for function, social and marketing in turn, then the five time strings, next_req_time,
     * param, value, defaultShow, and last the three new flags. Changing the order on one side only
     * shifts every later value, for example a long would be consumed where a string is expected
     * and the object comes back garbled.
     */
    public ReddotInfo(Parcel in) {
        // writeToParcel writes only 1 or 0 for each boolean, and any non-zero byte reads back as
        // true.
        functionReddot = in.readByte() != 0;
        functionReddotId = in.readLong();
        functionStrength = in.readByte() != 0;
        socialReddot = in.readInt();
        socialReddotId = in.readLong();
        socialStrength = in.readByte() != 0;
        marketingReddot = in.readByte() != 0;
        marketingReddotId = in.readLong();
        marketingStrength = in.readByte() != 0;
        // readString returns null where null was written, so time fields that were never set stay
        // null after the trip.
        reddotStartTimeType = in.readString();
        reddotStartTime = in.readString();
        reddotEndTimeType = in.readString();
        reddotEndTime = in.readString();
        reddotDisappearTime = in.readString();
        next_req_time = in.readLong();
        param = in.readString();
        value = in.readString();
        defaultShow = in.readString();
        // The three new flags come last, after the free strings, matching the tail of
        // writeToParcel.
        isFunctionReddotNew = in.readByte() != 0;
        isSocialReddotNew = in.readByte() != 0;
        isMarketingReddotNew = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor: a field added here must be added at the same position
     * there with the matching call, such as writeLong paired with readLong, or every field after
     * it is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (functionReddot ? 1 : 0));
        dest.writeLong(functionReddotId);
        dest.writeByte((byte) (functionStrength ? 1 : 0));
        // Pairs with readInt in the constructor; turning either side alone into a byte misaligns
        // everything after it.
        dest.writeInt(socialReddot);
        dest.writeLong(socialReddotId);
        dest.writeByte((byte) (socialStrength ? 1 : 0));
        dest.writeByte((byte) (marketingReddot ? 1 : 0));
        dest.writeLong(marketingReddotId);
        dest.writeByte((byte) (marketingStrength ? 1 : 0));
        dest.writeString(reddotStartTimeType);
        dest.writeString(reddotStartTime);
        dest.writeString(reddotEndTimeType);
        dest.writeString(reddotEndTime);
        dest.writeString(reddotDisappearTime);
        // Sits between the disappear time and param, exactly as the constructor reads it.
        dest.writeLong(next_req_time);
        dest.writeString(param);
        dest.writeString(value);
        dest.writeString(defaultShow);
        dest.writeByte((byte) (isFunctionReddotNew ? 1 : 0));
        dest.writeByte((byte) (isSocialReddotNew ? 1 : 0));
        dest.writeByte((byte) (isMarketingReddotNew ? 1 : 0));
    }

    public boolean getFunctionReddot() {
        return functionReddot;
    }

    public void setFunctionReddot(boolean functionReddot) {
        this.functionReddot = functionReddot;
    }

    public long getFunctionReddotId() {
        return functionReddotId;
    }

    public void setFunctionReddotId(long functionReddotId) {
        this.functionReddotId = functionReddotId;
    }

    public boolean getFunctionStrength() {
        return functionStrength;
    }

    public void setFunctionStrength(boolean functionStrength) {
        this.functionStrength = functionStrength;
    }

    public int getSocialReddot() {
        return socialReddot;
    }

    public void setSocialReddot(int socialReddot) {
        this.socialReddot = socialReddot;
    }

    public long getSocialReddotId() {
        return socialReddotId;
    }

    public void setSocialReddotId(long socialReddotId) {
        this.socialReddotId = socialReddotId;
    }

    public boolean getSocialStrength() {
        return socialStrength;
    }

    public void setSocialStrength(boolean socialStrength) {
        this.socialStrength = socialStrength;
    }

    public boolean getMarketingReddot() {
        return marketingReddot;
    }

    public void setMarketingReddot(boolean marketingReddot) {
        this.marketingReddot = marketingReddot;
    }

    public long getMarketingReddotId() {
        return marketingReddotId;
    }

    public void setMarketingReddotId(long marketingReddotId) {
        this.marketingReddotId = marketingReddotId;
    }

    public boolean getMarketingStrength() {
        return marketingStrength;
    }

    public void setMarketingStrength(boolean marketingStrength) {
        this.marketingStrength = marketingStrength;
    }

    public String getReddotStartTimeType() {
        return reddotStartTimeType;
    }

    public void setReddotStartTimeType(String reddotStartTimeType) {
        this.reddotStartTimeType = reddotStartTimeType;
    }

    public String getReddotStartTime() {
        return reddotStartTime;
    }

    public void setReddotStartTime(String reddotStartTime) {
        this.reddotStartTime = reddotStartTime;
    }

    public String getReddotEndTimeType() {
        return reddotEndTimeType;
    }

    public void setReddotEndTimeType(String reddotEndTimeType) {
        this.reddotEndTimeType = reddotEndTimeType;
    }

    public String getReddotEndTime() {
        return reddotEndTime;
    }

    public void setReddotEndTime(String reddotEndTime) {
        this.reddotEndTime = reddotEndTime;
    }

    public String getReddotDisappearTime() {
        return reddotDisappearTime;
    }

    public void setReddotDisappearTime(String reddotDisappearTime) {
        this.reddotDisappearTime = reddotDisappearTime;
    }

    /**
     * Returned exactly as stored; this class fixes no unit for it and never compares it to the
     * current time.
     */
    public long getNext_req_time() {
        return next_req_time;
    }

    public void setNext_req_time(long next_req_time) {
        this.next_req_time = next_req_time;
    }

    public String getDefaultShow() {
        return defaultShow;
    }

    public void setDefaultShow(String defaultShow) {
        this.defaultShow = defaultShow;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFunctionReddotNew() {
        return isFunctionReddotNew;
    }

    public void setFunctionReddotNew(boolean functionReddotNew) {
        isFunctionReddotNew = functionReddotNew;
    }

    public boolean isSocialReddotNew() {
        return isSocialReddotNew;
    }

    public void setSocialReddotNew(boolean socialReddotNew) {
        isSocialReddotNew = socialReddotNew;
    }

    public boolean isMarketingReddotNew() {
        return isMarketingReddotNew;
    }

    public void setMarketingReddotNew(boolean marketingReddotNew) {
        isMarketingReddotNew = marketingReddotNew;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds one brace-wrapped line of name=value pairs for all 21 fields; string
        // concatenation prints unset strings as null, e.g. {param=null,value=null,...}.
        return "{"
                + "param=" + param
                + ",value=" + value
                + ",defaultShow=" + defaultShow
                + ",functionReddot=" + functionReddot
                + ",functionReddotId=" + functionReddotId
                + ",functionStrength=" + functionStrength
                + ",isFunctionReddotNew=" + isFunctionReddotNew
                + ",socialReddot=" + socialReddot
                + ",socialReddotId=" + socialReddotId
                + ",socialStrength=" + socialStrength
                + ",isSocialReddotNew=" + isSocialReddotNew
                + ",marketingReddot=" + marketingReddot
                + ",marketingReddotId=" + marketingReddotId
                + ",marketingStrength=" + marketingStrength
                + ",isMarketingReddotNew=" + isMarketingReddotNew
                + ",reddotStartTimeType=" + reddotStartTimeType
                + ",reddotStartTime=" + reddotStartTime
                + ",reddotEndTimeType=" + reddotEndTimeType
                + ",reddotEndTime=" + reddotEndTime
                + ",reddotDisappearTime=" + reddotDisappearTime
                + ",next_req_time=" + next_req_time + "}";
    }
}
