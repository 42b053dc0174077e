package com.iqiyi.cloudgame.api;

import com.cloud.game.cloudgame.config.ApiConfig;
import com.iqiyi.cloudgame.callback.CommonCallback;
import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.MapBuilder;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.JSONObjectParser;

import java.util.Map;

/**
 * Requests to the cloud-game business server: the queue (play_waiting, exit, kick-off), the menu
 * bubble, problem reports and effect pingbacks. The server is found through ApiConfig's base URL.
 */
public class EffectReporter {
    private static final String TAG = "EffectReporter";

    public static Request.Builder<JSONObject> builder(String path) {
        return new Request.Builder<JSONObject>()
                .method(Request.Method.POST)
                .url(ApiConfig.getBaseUrl() + path)
                .parser(new JSONObjectParser());
    }

    /**
     * Sends an effect pingback with the builder's parameters; nothing is done with the answer.
     */
    public static void report(MapBuilder mapBuilder) {
        Request.Builder<JSONObject> builder = builder("v1/api/games/effect");
        for (Map.Entry<String, String> entry : mapBuilder.build().entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        builder.build(JSONObject.class).sendRequest(null);
    }

    /**
     * The play_waiting request: enters the queue, or asks for the queue's state when a ticket is
     * given. The answer's code is A00000 (a cloud phone is ready), B00010 (still waiting), B00020
     * (ticket expired, ask again) or B00023 (conflict).
     */
    public static Request<JSONObject> buildQueueInfoRequest(String gameId, String recordId, int channelId,
                                                            String ticket, String token, String phoneId,
                                                            String phoneNum, int manufacturer, boolean isVip,
                                                            long vipExpireTime, String tag) {
        DebugLog.d(TAG, "play_waiting ", tag, " game=", gameId, " ticket=", ticket);
        return builder("v1/api/games/play_waiting")
                .addParam("game_id", gameId)
                .addParam("record_id", nonNull(recordId))
                .addParam("channel_id", String.valueOf(channelId))
                .addParam("ticket", nonNull(ticket))
                .addParam("token", nonNull(token))
                .addParam("phone_id", nonNull(phoneId))
                .addParam("phone_num", nonNull(phoneNum))
                .addParam("manufacturer_type", String.valueOf(manufacturer))
                .addParam("is_vip_user", String.valueOf(isVip))
                .addParam("vip_expire_time", String.valueOf(vipExpireTime))
                .build(JSONObject.class);
    }

    /**
     * Leaves the queue of the game (the ticket may be empty to leave any queue of the user).
     */
    public static Request<JSONObject> buildExitQueueRequest(String gameId, int manufacturer, String ticket, int channelId) {
        return builder("v1/api/games/exit_waiting")
                .addParam("game_id", gameId)
                .addParam("manufacturer_type", String.valueOf(manufacturer))
                .addParam("ticket", nonNull(ticket))
                .addParam("channel_id", String.valueOf(channelId))
                .build(JSONObject.class);
    }

    /**
     * Ends the game of this account that runs on another device.
     */
    public static void kickOffOtherDevice(String recordId, int manufacturer) {
        builder("v1/api/games/kick_off")
                .addParam("record_id", nonNull(recordId))
                .addParam("manufacturer_type", String.valueOf(manufacturer))
                .build(JSONObject.class)
                .sendRequest(null);
    }

    /**
     * The bubble (share or activity) content of a menu button.
     */
    public static Request<JSONObject> buildRequest(String gameId, int channelId, MenuButtonType type, int manufacturer,
                                                   long bubbleId, int firstClick, String tag) {
        DebugLog.d(TAG, "bubble ", tag, " game=", gameId, " type=", type);
        return builder("v1/api/games/bubble")
                .addParam("game_id", gameId)
                .addParam("channel_id", String.valueOf(channelId))
                .addParam("type", type.name().toLowerCase())
                .addParam("manufacturer_type", String.valueOf(manufacturer))
                .addParam("bubble_id", String.valueOf(bubbleId))
                .addParam("first_click", String.valueOf(firstClick))
                .build(JSONObject.class);
    }

    /**
     * Sends a problem report: problemIds like "[3,7]" (or null) and the user's own text.
     */
    public static void report(GamePlayEntity entity, String problemIds, String text, final CommonCallback callback) {
        Request.Builder<JSONObject> builder = builder("v1/api/games/feedback")
                .addParam("game_id", entity.getGameId())
                .addParam("manufacturer_type", String.valueOf(entity.getManufacturer()))
                .addParam("phone_id", nonNull(entity.getPhoneId()));
        if (problemIds != null) {
            builder.addParam("problem_ids", problemIds);
        }
        if (text != null) {
            builder.addParam("content", text);
        }
        builder.build(JSONObject.class).sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null && "A00000".equals(response.optString("code"))) {
                    callback.onSuccess(response.optString("msg"));
                } else {
                    callback.onFail(response != null ? response.optString("msg") : "empty response");
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                callback.onFail(e != null ? e.getMessage() : "http error");
            }
        });
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
