package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Intent;

import org.teldetix.video.mode.PlayerGlobals;

/** Tells the app (in its process) that the server's codec settings have been applied. */
public class CodecInfoAdapter {

    public static final String ACTION_CODEC_INFO_UPDATED = "qy.player.codec.info.updated";

    public static void onCodecInfoUpdated() {
        if (PlayerGlobals.appContext != null) {
            PlayerGlobals.appContext.sendBroadcast(new Intent(ACTION_CODEC_INFO_UPDATED)
                    .setPackage(PlayerGlobals.appContext.getPackageName()));
        }
    }
}
