/*
 * Gives the name of the cloud-game shared preference store and the keys kept in it. These cover a
 * queued-game entry, a desktop-entry marker and the floating menu's dot. They also cover the
 * rating timer and its cooldown timestamp, and the exit guide's display count and next display
 * date.
 */
package com.iqiyi.cloudgame.consts;

public class PreferenceKey {

    /**
     * 云游戏Preference的名称
     */
    public static final String SP_CLOUD_GAME_NAME = "cloudgame_sp";
    /**
     * 排队进入游戏的信息
     */
    public static final String KEY_QUEUE_GAME_ENTITY = "CLOUD_GAME_QUEUE_GAME_ENTITY";

    /**
     * 标记用户从点击桌面进入游戏
     */
    public static final String KEY_VISITED_FROM_DESKTOP = "cloud_visited_from_desktop";
    /**
     * 游戏浮标小圆点
     */
    public static final String KEY_GAME_STICKY_MENU_DOT = "cloud_game_stick_menu_dot";

    /**
     * 游戏开始计时的时间戳
     */
    public static final String KEY_GAME_SCORE_TIME_STAMP = "cloud_game_score_time_stamp";

    /**
     * 禁止进入评分的时间戳
     */
    public static final String KEY_GAME_SCORE_TIME_FORBIDDEN = "cloud_game_score_time_stamp_forbidden";

    /**
     * 游戏退出引导窗展示次数
     */
    public static final String KEY_GAME_EXIT_GUIDE_TIMES = "cloud_game_exit_guide_times";

    /**
     * 游戏退出引导窗下次展示日期
     */
    public static final String KEY_GAME_EXIT_GUIDE_NEXT_DATE = "cloud_game_exit_guide_next_date";

}
