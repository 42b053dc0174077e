/*
 * Result of a token refresh, carrying RTMP pull-address info and the stream type, with a toString
 * for logging.
 */
package com.privilin.hmcp.beans.quantum;

/**
 * 刷新token时返回的结果
 */
public class RefreshStokenResponse {
    public RtmpAddressInfo rtmpAddressInfo;// rtmp拉流链接信息;
    public String streamingType;// streamingType 流类型

    @Override
    public String toString() {
        // A missing rtmpAddressInfo prints as an empty string, while a missing streamingType
        // prints as "null".
        return "RefreshStokenResponse{" +
                "rtmpAddressInfo=" + (rtmpAddressInfo != null ? rtmpAddressInfo.toString() : "") +
                ", streamingType='" + streamingType + '\'' +
                '}';
    }
}
