/*
 * String keys for extras passed when jumping into a game screen, plus one fixed JSON string whose
 * biz_id, biz_plugin and biz_params fields describe a jump target.
 */
package com.iqiyi.cloudgame.consts;

public class JumpKey {
    public static final String FROM_ID = "fromId";
    public static final String GAME_ID = "gameId";
    public static final String GAME_ENTITY = "game_entity";
    public static final String GAME_PLAY_ENTITY = "game_play_entity";
    public static final String IS_QUEUE = "isQueue";
    public static final String MANUFACTURE = "manufacturerType";
    public static final String IS_DEBUG = "isDebug";
    /**
     * The three literal pieces join into one JSON object; biz_params is a nested object, and
     * biz_dynamic_params carries a key=value string.
     */
    public static final String TO_SHOP_CLOUD_GAME_VIP =
            "{\"biz_id\": \"19\",\"biz_plugin\": \"com.velreren.cloudgame\",\"biz_params\": " +
                    "{\"biz_sub_id\":\"7\",\"biz_dynamic_params\": " +
                    "\"adSource=cg_play_reg_an\",\"biz_statistics\": \"\"}}";
}
