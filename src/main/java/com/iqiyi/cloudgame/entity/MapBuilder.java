/*
 * Collects common reporting fields through chained setters, each returning the same builder, and
 * turns them into a key-sorted TreeMap of string parameters in build(). Unset fields are left out
 * by sentinel checks: empty strings, -1 defaults, non-positive durations and a zero pooled state.
 * Only src, is_vip and is_game_vip are written on every build. build() reads the fields without
 * changing them, so it can be called again after more setters, each time producing a new map.
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;

import java.util.TreeMap;

/**
 * 封装通用属性及公共参数
 */

public class MapBuilder {
    private String gameId;
    private String phoneId;
    private String error;
    private int src;
    /**
     * -1 means unset, but build() writes manufacturer_type only for values above zero, so 0 is
     * dropped as well.
     */
    private int manufactureType = -1;
    /**
     * -1 means unset; unlike manufactureType, a channel id of 0 is written because build() tests
     * for >= 0.
     */
    private int channelId = -1;

    /**
     * -1 means unset; any value from 0 upward is reported as status.
     */
    private int status = -1;

    /**
     * The three durations are written only when positive, so the default 0 or a negative value
     * leaves the key out.
     */
    private long urlDuration;
    private long videoDuration;
    private long playDuration;

    /**
     * 0 未预热
     * 1 预热收到
     * 2 预热未收到
     */
    private int pooledPhone;
    private boolean isPhone;

    private boolean isGameVip;

    public MapBuilder gameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public MapBuilder phoneId(String phoneId) {
        this.phoneId = phoneId;
        return this;
    }

    public MapBuilder error(String error) {
        this.error = error;
        return this;
    }

    public MapBuilder setSrc(int src) {
        this.src = src;
        return this;
    }

    public MapBuilder manufacturer(int manufactureType) {
        this.manufactureType = manufactureType;
        return this;
    }

    public MapBuilder channelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public MapBuilder status(int connect) {
        this.status = connect;
        return this;
    }

    public MapBuilder urlDuration(long urlDuration) {
        this.urlDuration = urlDuration;
        return this;
    }

    public MapBuilder videoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return this;
    }

    public MapBuilder playDuration(long playDuration) {
        this.playDuration = playDuration;
        return this;
    }

    /**
     * Takes the raw 0/1/2 state described on pooledPhone; build() reduces it to a boolean string.
     */
    public MapBuilder pooled(int pooled) {
        this.pooledPhone = pooled;
        return this;
    }

    public MapBuilder isPhone(boolean isPhone) {
        this.isPhone = isPhone;
        return this;
    }

    public MapBuilder setGameVip(boolean isGameVip) {
        this.isGameVip = isGameVip;
        return this;
    }

    public TreeMap<String, String> build() {
        // A TreeMap keeps keys in ascending order, so channel_id comes before game_id and game_id
        // before src, and the order is the same on every build.
        TreeMap<String, String> commParams = new TreeMap<>();
        if (!TextUtils.isEmpty(gameId)) {
            commParams.put("game_id", gameId);
        }
        // src is always present; if setSrc was never called it is written as "0".
        commParams.put("src", String.valueOf(src));
        if (!TextUtils.isEmpty(phoneId)) {
            commParams.put("phone_id", phoneId);
        }
        if (!TextUtils.isEmpty(error)) {
            commParams.put("error", error);
        }
        if (manufactureType > 0) {
            commParams.put("manufacturer_type", String.valueOf(manufactureType));
        }
        if (channelId >= 0) {
            commParams.put("channel_id", String.valueOf(channelId));
        }

        if (status >= 0) {
            commParams.put("status", String.valueOf(status));
        }
        if (urlDuration > 0) {
            commParams.put("url_duration", String.valueOf(urlDuration));
        }
        if (videoDuration > 0) {
            commParams.put("video_duration", String.valueOf(videoDuration));
        }
        if (playDuration > 0) {
            commParams.put("play_duration", String.valueOf(playDuration));
        }
        // 0 omits the key; 1 gives "true", and any other non-zero value, such as 2, gives "false".
        if (pooledPhone != 0) {
            commParams.put("pooled_phone", String.valueOf(pooledPhone == 1));
        }
        // Both VIP flags are always written. is_vip comes from PlayerPassportUtils.isVip() at the
        // moment build() runs, not from a builder field, while is_game_vip is "false" unless
        // setGameVip(true) was called.
        commParams.put("is_vip", String.valueOf(PlayerPassportUtils.isVip()));
        commParams.put("is_game_vip", String.valueOf(isGameVip));
        return commParams;
    }
}
