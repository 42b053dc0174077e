/*
 * Wraps a list of CheckCloudServiceResult.ChannelInfo entries in one object, with a readable
 * toString.
 */
package com.privilin.hmcp.beans.quantum;

import com.privilin.hmcp.beans.CheckCloudServiceResult;

import java.util.List;

public class ChannelInfoList {
    public List<CheckCloudServiceResult.ChannelInfo> channelInfoList;

    @Override
    public String toString() {
        // An unset list prints as "null", because string concatenation converts a null reference
        // to that text.
        return "ChannelInfoList{" +
                "channelInfoList=" + channelInfoList +
                '}';
    }
}
