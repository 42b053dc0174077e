/*
 * Carries a red-dot state as an event-bus message: whether the dot shows and an unread count,
 * where -1 means no count was set. Both follow the base class's data in the parcel, the flag as a
 * byte and the count as an int, and are read back in that order.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * Description:
 * 红点Event
 */
public class ReddotMessageEvent extends BaseEventBusMessageEvent<ReddotMessageEvent> implements Parcelable {

    public static final Creator<ReddotMessageEvent> CREATOR = new Creator<ReddotMessageEvent>() {
        @Override
        public ReddotMessageEvent createFromParcel(Parcel in) {
            return new ReddotMessageEvent(in);
        }

        @Override
        public ReddotMessageEvent[] newArray(int size) {
            return new ReddotMessageEvent[size];
        }
    };

    protected boolean isShowRedDot;

    /**
     * 未读消息数量, -1代表未设置
     */
    protected int unReadMsgNum = -1;

    public ReddotMessageEvent() {

    }

    public ReddotMessageEvent(Parcel in) {
        super(in);
        // writeToParcel writes only 1 or 0, and any non-zero byte reads back as true.
        isShowRedDot = in.readByte() != 0;
        unReadMsgNum = in.readInt();
    }

    public boolean isShowRedDot() {
        return isShowRedDot;
    }

    public ReddotMessageEvent setShowRedDot(boolean showRedDot) {
        isShowRedDot = showRedDot;
        return this;
    }

    public ReddotMessageEvent setUnReadMsgNum(int unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
        return this;
    }

    public int getUnReadMsgNum() {
        return unReadMsgNum;
    }

    /**
     * Restores the constructor defaults, using -1 rather than 0 for the count, so a reset event
     * means no count set, not zero unread.
     */
    @Override
    public void reset() {
        isShowRedDot = false;
        unReadMsgNum = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isShowRedDot ? 1 : 0));
        dest.writeInt(unReadMsgNum);
    }
}
