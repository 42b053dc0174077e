/*
 * Builds a pingback request to one endpoint through EffectReporter's builder, carrying the event
 * type, page, optional block and the game's id, manufacturer and channel. It then sends the
 * request without a response callback; clickPingback differs only by adding the seat.
 */
package com.iqiyi.cloudgame.utils;

import com.iqiyi.cloudgame.api.EffectReporter;
import com.iqiyi.cloudgame.entity.GamePlayEntity;

import org.json.JSONObject;
import org.velreren.net.Request;

/**
 * Click and show pingbacks of the cloud-game screens (t=20 click, t=21 show), sent with the page
 * (rpage), the block and, for clicks, the seat that was tapped.
 */
public class CloudGameReporter {

    public static void clickPingback(GamePlayEntity entity, String rpage, String block, String rseat) {
        Request.Builder<JSONObject> builder = pingback(entity, "20", rpage, block);
        if (rseat != null) {
            builder.addParam("rseat", rseat);
        }
        // sendRequest gets a null callback, so the result and any failure of the request are not
        // handled here.
        builder.build(JSONObject.class).sendRequest(null);
    }

    public static void showPingback(GamePlayEntity entity, String rpage, String block) {
        pingback(entity, "21", rpage, block).build(JSONObject.class).sendRequest(null);
    }

    private static Request.Builder<JSONObject> pingback(GamePlayEntity entity, String t, String rpage, String block) {
        Request.Builder<JSONObject> builder = EffectReporter.builder("v1/api/games/pingback")
                .addParam("t", t)
                .addParam("rpage", rpage);
        // A null block or entity leaves those params out of the request rather than sending empty
        // values.
        if (block != null) {
            builder.addParam("block", block);
        }
        if (entity != null) {
            builder.addParam("game_id", entity.getGameId())
                    .addParam("manufacturer_type", String.valueOf(entity.getManufacturer()))
                    .addParam("channel_id", String.valueOf(entity.getChannelId()));
        }
        return builder;
    }
}
