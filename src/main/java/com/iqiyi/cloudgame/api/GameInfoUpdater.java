package com.iqiyi.cloudgame.api;

import com.iqiyi.cloudgame.entity.GamePlayEntity;

import org.json.JSONObject;

/**
 * Puts the cloud phone that the queue server handed out (the data of an A00000 play_waiting
 * answer) into the play entity.
 */
public class GameInfoUpdater {

    public static void updateFromQueueData(GamePlayEntity entity, JSONObject data) {
        if (entity == null || data == null) {
            return;
        }
        entity.setPhoneId(data.optString("phone_id", entity.getPhoneId()));
        entity.setToken(data.optString("token", entity.getToken()));
        entity.setPlayUrl(data.optString("play_url", entity.getPlayUrl()));
        entity.setRtcBuffer(data.optString("rtc_buffer", entity.getRtcBuffer()));
        entity.setLocationInfo(data.optString("location_info", entity.getLocationInfo()));
        entity.setInstNo(data.optInt("inst_no", entity.getInstNo()));
        entity.setHBInterval(data.optLong("hb_interval", entity.getHBInterval()));
        entity.setPooledPhoneState(data.optInt("pooled_phone", entity.getPooledPhoneState()));
    }
}
