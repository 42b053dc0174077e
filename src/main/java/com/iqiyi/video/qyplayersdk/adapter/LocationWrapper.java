package com.iqiyi.video.qyplayersdk.adapter;

/** The host app's location source: {longitude, latitude}. */
public interface LocationWrapper {
    String[] getLocation();
}
