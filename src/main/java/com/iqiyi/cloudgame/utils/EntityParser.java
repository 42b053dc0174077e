/*
 * Fills one GamePlayEntity from several launch inputs; each parser takes the entity built so far
 * and returns it, or a new one when given null. Game id, manufacturer and channel can be set by
 * more than one parser, so the order in which the caller runs them decides which source wins.
 * These three fields keep their current value when a source lacks them. JSON errors are logged,
 * and the entity is returned as far as it got.
 */
package com.iqiyi.cloudgame.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.cloudgame.consts.MenuButtonType;
import com.iqiyi.cloudgame.entity.DialogButtonEntity;
import com.iqiyi.cloudgame.entity.DialogTipsEntity;
import com.iqiyi.cloudgame.entity.DialogTipsType;
import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.entity.MenuButtonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the GamePlayEntity from the registry JSON that starts the queue screen: the game info
 * (the game-centre server's game config), the dynamic params ("key=value&..."), the extend params
 * (JSON) and the statistics ("key=value&...").
 */
public class EntityParser {
    private static final String TAG = "EntityParser";

    /**
     * The value of key at the top of the registry JSON or, where the router puts it, inside its
     * biz_params object. Gives null when neither holds it or the JSON is broken.
     */
    public static String getJsonValue(String json, String key) {
        // A top-level key wins over biz_params when both hold it, and optString turns a non-string
        // value such as a number into its text.
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(key)) {
                return object.optString(key);
            }
            JSONObject bizParams = object.optJSONObject("biz_params");
            if (bizParams != null && bizParams.has(key)) {
                return bizParams.optString(key);
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "getJsonValue ", key, " error: ", e.getMessage());
        }
        return null;
    }

    public static GamePlayEntity parseGameInfo(String gameInfo, GamePlayEntity entity) {
        // A missing key makes optString write "" and makes optBoolean, optInt or optLong write
        // false or 0, so a later call with partial JSON clears fields set earlier. Only game id,
        // manufacturer and channel fall back to the entity's current values.
        GamePlayEntity playEntity = entity != null ? entity : new GamePlayEntity();
        try {
            // Broken JSON throws here before any field is set, so the entity comes back unchanged.
            JSONObject json = new JSONObject(gameInfo);
            playEntity.setGameId(json.optString("game_id", playEntity.getGameId()));
            playEntity.setGameName(json.optString("game_name"));
            playEntity.setAppName(json.optString("app_name"));
            playEntity.setAppCover(json.optString("app_cover"));
            playEntity.setLoadingPic(json.optString("loading_pic"));
            playEntity.setPackageName(json.optString("package_name"));
            playEntity.setDownloadUrl(json.optString("download_url"));
            playEntity.setManufacturer(json.optInt("manufacturer_type", playEntity.getManufacturer()));
            playEntity.setChannelId(json.optInt("channel_id", playEntity.getChannelId()));
            playEntity.setVertical(json.optBoolean("vertical"));
            playEntity.setSupportFullScreen(json.optBoolean("support_full_screen"));
            playEntity.setIsPhone(json.optBoolean("is_phone"));
            playEntity.setRemainTime(json.optLong("remain_time"));
            playEntity.setRecordId(json.optString("record_id"));
            playEntity.setPlayUrl(json.optString("play_url"));
            playEntity.setGameForVip(json.optBoolean("is_game_for_vip"));
            playEntity.setGameForFree(json.optBoolean("is_game_for_free"));
            playEntity.setVipUser(json.optBoolean("is_user_vip"));
            playEntity.setVipExpireTime(json.optLong("vip_expire_time"));
            playEntity.setAuthCode(json.optString("auth_code"));
            playEntity.setAuthCodeMsg(json.optString("auth_msg"));
            playEntity.setHighSpeedThreshold(json.optInt("high_speed_threshold"));
            playEntity.setMediumSpeedThreshold(json.optInt("medium_speed_threshold"));
            playEntity.sethMAccessKeyId(json.optString("hm_access_key_id"));
            playEntity.sethMAccessKey(json.optString("hm_access_key"));
            playEntity.sethMChannelId(json.optString("hm_channel_id"));
            applyMenusAndTips(playEntity, json);
        } catch (JSONException e) {
            DebugLog.e(TAG, "parseGameInfo error: ", e.getMessage());
        }
        return playEntity;
    }

    /**
     * Menu buttons ("first_menu", "second_menu") and dialog tips ("dialog_tips") of a game info or
     * extra info object; lists that the object does not hold are left as they are.
     */
    public static void applyMenusAndTips(GamePlayEntity entity, JSONObject json) {
        // has is checked rather than the array itself, so a key that is present with a non-array
        // value still replaces the list, with an empty one, because optJSONArray gives null.
        if (json.has("first_menu")) {
            entity.setFirstMenuButtonEntities(parseMenuButtons(json.optJSONArray("first_menu"), entity.getGameId(), 1));
        }
        if (json.has("second_menu")) {
            entity.setSecondMenuButtonEntities(parseMenuButtons(json.optJSONArray("second_menu"), entity.getGameId(), 2));
        }
        if (json.has("dialog_tips")) {
            entity.setDialogTipsEntities(parseDialogTips(json.optJSONArray("dialog_tips")));
        }
    }

    /**
     * location records which menu a button came from, 1 for first_menu and 2 for second_menu. Each
     * button also takes the game id set on the entity at parse time, which is why parseGameInfo
     * sets the game id before calling applyMenusAndTips.
     */
    private static List<MenuButtonEntity> parseMenuButtons(JSONArray array, String gameId, int location) {
        List<MenuButtonEntity> buttons = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MenuButtonType type;
            try {
                // Type names are upper-cased before valueOf, so a lower-case name matches an
                // upper-case constant. Unknown or empty names throw, are logged and skip only that
                // button, not the whole list.
                type = MenuButtonType.valueOf(item.optString("type").toUpperCase());
            } catch (IllegalArgumentException e) {
                DebugLog.d(TAG, "unknown menu button: ", item.optString("type"));
                continue;
            }
            MenuButtonEntity button = new MenuButtonEntity();
            button.setType(type);
            button.setLocation(location);
            button.setGameId(gameId);
            button.setMenuIcon(item.optString("icon"));
            button.setMenuName(item.optString("name"));
            button.setH5Url(item.optString("h5_url"));
            button.setBubbleId(item.optLong("bubble_id"));
            List<String> spareText = new ArrayList<>();
            JSONArray spare = item.optJSONArray("spare_text");
            for (int j = 0; spare != null && j < spare.length(); j++) {
                spareText.add(spare.optString(j));
            }
            // A button without spare_text gets an empty list rather than null.
            button.setSpareText(spareText);
            buttons.add(button);
        }
        return buttons;
    }

    private static List<DialogTipsEntity> parseDialogTips(JSONArray array) {
        List<DialogTipsEntity> tips = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            DialogTipsEntity tip = new DialogTipsEntity();
            try {
                // A tip with an unknown type is dropped whole, buttons included, because the loop
                // continues before reading them.
                tip.setType(DialogTipsType.valueOf(item.optString("type").toUpperCase()));
            } catch (IllegalArgumentException e) {
                DebugLog.d(TAG, "unknown dialog tips: ", item.optString("type"));
                continue;
            }
            tip.setContent(item.optString("content"));
            tip.setTime(item.optInt("time"));
            List<DialogButtonEntity> buttons = new ArrayList<>();
            JSONArray btnList = item.optJSONArray("btnList");
            // Non-object entries of btnList are skipped, and a tip without btnList gets an empty
            // button list.
            for (int j = 0; btnList != null && j < btnList.length(); j++) {
                JSONObject btn = btnList.optJSONObject(j);
                if (btn == null) {
                    continue;
                }
                DialogButtonEntity button = new DialogButtonEntity();
                button.setCode(btn.optString("code"));
                button.setText(btn.optString("text"));
                button.setUrl(btn.optString("url"));
                buttons.add(button);
            }
            tip.setButtonEntities(buttons);
            tips.add(tip);
        }
        return tips;
    }

    /**
     * Dynamic params as the game centre sends them: gameId, manufacturerType, isQueue, isDebug,
     * fromId (the channel).
     */
    public static GamePlayEntity parseDynamicParams(String dynamicParams, GamePlayEntity entity) {
        GamePlayEntity playEntity = entity != null ? entity : new GamePlayEntity();
        // The params are placed after a made-up scheme and host so Uri can read them as a query
        // string; for example "gameId=12&isQueue=1" gives game id 12 with queue on.
        Uri uri = Uri.parse("params://game?" + dynamicParams);
        String gameId = uri.getQueryParameter("gameId");
        if (!TextUtils.isEmpty(gameId)) {
            playEntity.setGameId(gameId);
        }
        // A missing or non-numeric manufacturerType or fromId keeps the entity's value, while a
        // missing isQueue or isDebug defaults to 0 and so turns that flag off.
        playEntity.setManufacturer(toInt(uri.getQueryParameter("manufacturerType"), playEntity.getManufacturer()));
        playEntity.setChannelId(toInt(uri.getQueryParameter("fromId"), playEntity.getChannelId()));
        playEntity.setQueue(toInt(uri.getQueryParameter("isQueue"), 0) == 1);
        playEntity.setDebugScene(toInt(uri.getQueryParameter("isDebug"), 0) == 1);
        return playEntity;
    }

    /**
     * Extend params are JSON (possibly URL-encoded) with qipu_id and manufacturerType.
     */
    public static GamePlayEntity parseExtendParams(String extendParams, GamePlayEntity entity) {
        GamePlayEntity playEntity = entity != null ? entity : new GamePlayEntity();
        try {
            // Uri.decode undoes percent encoding, so both encoded and plain JSON parse here.
            JSONObject json = new JSONObject(Uri.decode(extendParams));
            String gameId = json.optString("qipu_id");
            if (!TextUtils.isEmpty(gameId)) {
                playEntity.setGameId(gameId);
            }
            // qipu_id becomes the game id only when non-empty, manufacturerType keeps the current
            // value when missing, and no channel is read here.
            playEntity.setManufacturer(json.optInt("manufacturerType", playEntity.getManufacturer()));
        } catch (JSONException e) {
            DebugLog.e(TAG, "parseExtendParams error: ", e.getMessage());
        }
        return playEntity;
    }

    /**
     * Adds or overwrites one named time in the entity's time-info JSON; for example key "queue"
     * with time 5 turns an empty value into {"queue":5}. If the stored text is not valid JSON, the
     * exception skips setTimeInfoJson and the point is lost.
     */
    public static GamePlayEntity addTimePoint(GamePlayEntity entity, String key, long time) {
        try {
            JSONObject timeInfo = TextUtils.isEmpty(entity.getTimeInfoJson())
                    ? new JSONObject() : new JSONObject(entity.getTimeInfoJson());
            timeInfo.put(key, time);
            entity.setTimeInfoJson(timeInfo.toString());
        } catch (JSONException e) {
            DebugLog.e(TAG, "addTimePoint error: ", e.getMessage());
        }
        return entity;
    }

    /**
     * The entry the game was started from (SWANSource in the statistics JSON) sets the channel: 5
     * for the launcher, 4 for the home page.
     */
    public static void parseStatistics(String statistics, GamePlayEntity entity) {
        if (entity == null) {
            return;
        }
        try {
            String source = new JSONObject(statistics).optString("SWANSource");
            // Any other source, a missing SWANSource or broken JSON leaves the channel as it was.
            if ("launcher".equals(source)) {
                entity.setChannelId(5);
            } else if ("qy_home".equals(source)) {
                entity.setChannelId(4);
            }
        } catch (JSONException e) {
            DebugLog.e(TAG, "parseStatistics error: ", e.getMessage());
        }
    }

    /**
     * Empty, null and non-numeric strings all fall back to defaultValue; for example "abc" with
     * default 3 gives 3, while "7" gives 7.
     */
    private static int toInt(String value, int defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
