package com.cloud.game.cloudgame.utils;

import android.content.Context;

import com.cloud.game.CloudApplication;

import org.velreren.context.utils.PlatformUtil;

/**
 * The app's platform ids for the shared context: the platform id it is made with, the pingback p1
 * and the install channel. Values it has none of are left to the default provider ("").
 */
public class PlatformInfoProvider implements PlatformUtil.PlatformInfoProvider {
    private final String platformId;

    public PlatformInfoProvider(String platformId) {
        this.platformId = platformId;
    }

    @Override
    public String getPlatformCode(Context ctx) {
        return "";
    }

    @Override
    public String getPlatformId(Context ctx) {
        return platformId;
    }

    @Override
    public String getPlatformType(Context ctx) {
        return "";
    }

    @Override
    public String getPingbackP1(Context ctx) {
        return CloudApplication.P1;
    }

    @Override
    public String getPingbackPlatform(Context ctx) {
        return platformId;
    }

    @Override
    public String getBossPlatform(Context ctx) {
        return "";
    }

    @Override
    public String getAgentType(Context ctx) {
        return "";
    }

    @Override
    public String getAppT(Context ctx) {
        return "";
    }

    @Override
    public String getPlayerId(Context ctx) {
        return "";
    }

    @Override
    public String getGoogleChannelKey(Context ctx) {
        return CloudApplication.APK_CHANNEL;
    }
}
