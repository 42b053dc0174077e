package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/** What the host app tells the player about itself. */
public interface IPlayerAdapter {
    String getIqid(Context context);
}
