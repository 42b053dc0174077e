/*
 * Describes one exclusive gift offer for a game: its tool items, name, rule text, content, the
 * activity and rule identifiers, a fetched flag and the game id, on top of ResponseBase. It is
 * filled through setters or rebuilt from a Parcel whose layout is the superclass part followed by
 * these fields in declaration order. getUniqueId joins the activity and rule identifiers into one
 * key.
 */
package com.cloud.game.cloudgame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;
import java.util.List;

public class GameExclusiveGiftsInfoBean extends ResponseBase implements Parcelable, Serializable {
    private List<ExclusiveToolInfoBean> exclusiveToolInfos;
    private String giftName;
    private String giftRule;
    private String activityId;
    private String ruleId;
    private String giftContent;
    private boolean fetched;//已领取
    /**
     * Boxed Long so the id can be absent; it is package-private, so code in the same package can
     * set it directly as well as through setGameId.
     */
    Long gameId;


    public boolean isFetched() {
        return fetched;
    }

    public void setFetched(boolean fetched) {
        this.fetched = fetched;
    }

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public void setGiftContent(String giftContent) {
        this.giftContent = giftContent;
    }

    public List<ExclusiveToolInfoBean> getExclusiveToolInfos() {
        return exclusiveToolInfos;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftRule() {
        return giftRule;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setExclusiveToolInfos(List<ExclusiveToolInfoBean> exclusiveToolInfos) {
        this.exclusiveToolInfos = exclusiveToolInfos;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftRule(String giftRule) {
        this.giftRule = giftRule;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * Plain string concatenation: activityId "12" and ruleId "7" give "12-7"; a null part becomes
     * the text "null", as in "null-7".
     */
    public String getUniqueId() {
        return activityId + "-" + ruleId;
    }


    public static final Creator<GameExclusiveGiftsInfoBean> CREATOR = new Creator<GameExclusiveGiftsInfoBean>() {
        @Override
        public GameExclusiveGiftsInfoBean createFromParcel(Parcel source) {
            return new GameExclusiveGiftsInfoBean(source);
        }

        @Override
        public GameExclusiveGiftsInfoBean[] newArray(int size) {
            return new GameExclusiveGiftsInfoBean[size];
        }
    };

    public GameExclusiveGiftsInfoBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.exclusiveToolInfos);
        dest.writeString(this.giftName);
        dest.writeString(this.giftRule);
        dest.writeString(this.activityId);
        dest.writeString(this.ruleId);
        dest.writeString(this.giftContent);
        // The flag is stored as a byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.fetched ? (byte) 1 : (byte) 0);
        // writeValue stores a type tag with the value, so a null gameId survives the round trip,
        // where writeLong on the unboxed value would throw on null.
        dest.writeValue(this.gameId);
    }

    protected GameExclusiveGiftsInfoBean(Parcel in) {
        super(in);
        this.exclusiveToolInfos = in.createTypedArrayList(ExclusiveToolInfoBean.CREATOR);
        this.giftName = in.readString();
        this.giftRule = in.readString();
        this.activityId = in.readString();
        this.ruleId = in.readString();
        this.giftContent = in.readString();
        this.fetched = in.readByte() != 0;
        this.gameId = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
