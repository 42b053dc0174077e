/*
 * Carries a list of red-dot tree nodes as an event-bus message and parcels it after the base
 * class's data. Each node is written with writeTypedList and rebuilt through
 * ReddotTreeNode.CREATOR, so the nodes' own parcel format decides what survives the trip.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.message.exbean.reddot.ReddotTreeNode;

public class ReddotPushMessageEvent extends BaseEventBusMessageEvent<ReddotPushMessageEvent> implements Parcelable {
    public static final Creator<ReddotPushMessageEvent> CREATOR = new Creator<ReddotPushMessageEvent>() {
        @Override
        public ReddotPushMessageEvent createFromParcel(Parcel in) {
            return new ReddotPushMessageEvent(in);
        }

        @Override
        public ReddotPushMessageEvent[] newArray(int size) {
            return new ReddotPushMessageEvent[size];
        }
    };

    private ArrayList<ReddotTreeNode> reddotTreeNodes;

    public ReddotPushMessageEvent() {
    }

    public ReddotPushMessageEvent(Parcel in) {
        super(in);
        // createTypedArrayList builds a fresh list, or returns null when a null list was written,
        // so the getter can return null after unparcelling.
        reddotTreeNodes = in.createTypedArrayList(ReddotTreeNode.CREATOR);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(reddotTreeNodes);
    }

    public ArrayList<ReddotTreeNode> getReddotTreeNodes() {
        return reddotTreeNodes;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show up in this
     * event.
     */
    public void setReddotTreeNodes(ArrayList<ReddotTreeNode> reddotTreeNodes) {
        this.reddotTreeNodes = reddotTreeNodes;
    }
}
