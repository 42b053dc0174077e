package com.iqiyi.cloudgame.api;

import com.iqiyi.cloudgame.entity.GamePlayEntity;
import com.iqiyi.cloudgame.utils.EntityParser;

import org.json.JSONObject;

/**
 * Applies the extra info of a running game (answer of CloudGameApi.createExtraInfoRequest) to the
 * play entity: its menu buttons and dialog tips. Other answers than A00000 change nothing.
 */
public class ExtraInfoHandler {

    public static void applyExtraInfo(GamePlayEntity entity, JSONObject extraInfo) {
        if (extraInfo == null || !"A00000".equals(extraInfo.optString("code"))) {
            return;
        }
        JSONObject data = extraInfo.optJSONObject("data");
        if (data != null) {
            EntityParser.applyMenusAndTips(entity, data);
        }
    }
}
