/*
 * Carries traffic-module request data as a ModuleBean that can be passed through a Parcel. The int
 * constructor adds the module bit to an action only when no bit above the low 22 bits is set. The
 * Parcel constructor and writeToParcel must read and write the same fields in the same order:
 * superclass state first, then the named string, byte and int fields, then the generic bundle,
 * int, string and long slots. CREATOR rebuilds instances through the Parcel constructor.
 */
package org.velreren.video.module.traffic.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class TrafficExBean extends ModuleBean implements Parcelable {
    /**
     * Generic payload slots with no accessors. They are marshalled after all named fields, so
     * their position in the Parcel depends on the named fields staying in step on both sides.
     */
    public Bundle mBundle;
    public int iValue1;
    public int iValue2;
    public String sValue1;
    public String sValue2;
    public long lValue;

    private String player_description_ab_test = "";
    private String player_description_ab_test_traditional = "";
    private String switch_promition_is_valid = "";
    private String switch_promotion_img_url = "";
    private String switch_promotion_text_url = "";
    private String unicom_order_entry = "-1";//-1为未初始化
    private String unicom_data_entry = "-1";
    private String ctcc_order_entry = "-1";//-1为未初始化
    private String cmcc_package_entry = "-1";//-1为未初始化
    private boolean isDownloading;
    private int leftPercent;//剩余流量百分比
    private String extra = "";
    private String cmcc_left_api_request_interval = "3"; //剩余流量接口请求间隔，以字符串形式保存
    /**
     * Example: action 5 has no bit above bit 21, so mAction becomes 5 | 0x4000000 = 0x4000005.
     * Action 0x4000005 already has such a bit and is kept unchanged. The other fields keep their
     * declared defaults, so the entry strings start as "-1".
     */
    public TrafficExBean(int action) {
        //未带模块标识时补上本模块标识
        if(checkHasModule(action))
            this.mAction = action;
        else
            this.mAction = action | 0x4000000;
    }

    /**
     * Reads values in exactly the sequence writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read. super(in) must come first
     * because the superclass state is written first.
     */
    public TrafficExBean(Parcel in) {
        super(in);
        // Values read here replace the field initialisers, so a string written as null comes back
        // null rather than "" or "-1".
        player_description_ab_test = in.readString();
        player_description_ab_test_traditional = in.readString();
        switch_promition_is_valid = in.readString();
        switch_promotion_img_url = in.readString();
        switch_promotion_text_url = in.readString();
        unicom_order_entry = in.readString();
        unicom_data_entry = in.readString();
        ctcc_order_entry = in.readString();
        cmcc_package_entry = in.readString();
        // The boolean travels as one byte; any nonzero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        isDownloading = in.readByte() != 0;
        leftPercent = in.readInt();
        extra = in.readString();
        cmcc_left_api_request_interval = in.readString();

        mBundle = in.readBundle();
        iValue1 = in.readInt();
        iValue2 = in.readInt();
        sValue1 = in.readString();
        sValue2 = in.readString();
        lValue = in.readLong();
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<TrafficExBean> CREATOR = new Creator<TrafficExBean>() {
        @Override
        public TrafficExBean createFromParcel(Parcel in) {
            return new TrafficExBean(in);
        }

        @Override
        public TrafficExBean[] newArray(int size) {
            return new TrafficExBean[size];
        }
    };

    public String getPlayer_description_ab_test() {
        return player_description_ab_test;
    }

    public void setPlayer_description_ab_test(String player_description_ab_test) {
        this.player_description_ab_test = player_description_ab_test;
    }

    public String getPlayer_description_ab_test_traditional() {
        return player_description_ab_test_traditional;
    }

    public void setPlayer_description_ab_test_traditional(String player_description_ab_test_traditional) {
        this.player_description_ab_test_traditional = player_description_ab_test_traditional;
    }

    public String getSwitch_promition_is_valid() {
        return switch_promition_is_valid;
    }

    public void setSwitch_promition_is_valid(String switch_promition_is_valid) {
        this.switch_promition_is_valid = switch_promition_is_valid;
    }

    public String getSwitch_promotion_img_url() {
        return switch_promotion_img_url;
    }

    public void setSwitch_promotion_img_url(String switch_promotion_img_url) {
        this.switch_promotion_img_url = switch_promotion_img_url;
    }

    public String getSwitch_promotion_text_url() {
        return switch_promotion_text_url;
    }

    public void setSwitch_promotion_text_url(String switch_promotion_text_url) {
        this.switch_promotion_text_url = switch_promotion_text_url;
    }

    public String getUnicom_order_entry() {
        return unicom_order_entry;
    }

    public void setUnicom_order_entry(String unicom_order_entry) {
        this.unicom_order_entry = unicom_order_entry;
    }

    public String getUnicom_data_entry() {
        return unicom_data_entry;
    }

    public void setUnicom_data_entry(String unicom_data_entry) {
        this.unicom_data_entry = unicom_data_entry;
    }

    public String getCtcc_order_entry() {
        return ctcc_order_entry;
    }

    public void setCtcc_order_entry(String ctcc_order_entry) {
        this.ctcc_order_entry = ctcc_order_entry;
    }

    public String getCmcc_package_entry() {
        return cmcc_package_entry;
    }

    public void setCmcc_package_entry(String cmcc_package_entry) {
        this.cmcc_package_entry = cmcc_package_entry;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCmcc_left_api_request_interval() { return cmcc_left_api_request_interval; }

    public void setCmcc_left_api_request_interval(String interval) { this.cmcc_left_api_request_interval = interval; }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getLeftPercent() {
        return leftPercent;
    }

    public void setLeftPercent(int leftPercent) {
        this.leftPercent = leftPercent;
    }

    /**
     * Writes in the order the Parcel constructor reads; flags are only passed on to the
     * superclass.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(player_description_ab_test);
        dest.writeString(player_description_ab_test_traditional);
        dest.writeString(switch_promition_is_valid);
        dest.writeString(switch_promotion_img_url);
        dest.writeString(switch_promotion_text_url);
        dest.writeString(unicom_order_entry);
        dest.writeString(unicom_data_entry);
        dest.writeString(ctcc_order_entry);
        dest.writeString(cmcc_package_entry);
        dest.writeByte((byte) (isDownloading ? 1 : 0));
        dest.writeInt(leftPercent);
        dest.writeString(extra);
        dest.writeString(cmcc_left_api_request_interval);

        dest.writeBundle(mBundle);
        dest.writeInt(iValue1);
        dest.writeInt(iValue2);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeLong(lValue);
    }

    /**
     * Tests whether any bit from bit 22 upward is set. The result is a signed int, so an action
     * whose only high bit is the sign bit gives a negative value. That returns false, and the
     * constructor adds the module bit.
     */
    private boolean checkHasModule(int action){
        return (action & ~0x3fffff) > 0;
    }
}
