package com.iqiyi.cloudgame.api;

import org.json.JSONObject;
import org.velreren.net.Request;

/**
 * Game info of the game screen.
 */
public class CloudGameApi {

    /**
     * Extra info of a running game (menu buttons and dialog tips that the game screen adds).
     */
    public static Request<JSONObject> createExtraInfoRequest(String gameId, int channelId, int manufacturer) {
        return EffectReporter.builder("v1/api/games/extra_info")
                .addParam("game_id", gameId)
                .addParam("channel_id", String.valueOf(channelId))
                .addParam("manufacturer_type", String.valueOf(manufacturer))
                .build(JSONObject.class);
    }
}
