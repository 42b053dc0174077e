/*
 * Collects player action codes as int compile-time constants that are inlined into referencing
 * classes when they compile. Values fall into the ranges 101–108, 201–230, 500–516, 601–626,
 * 700–710 and 801–836, plus 900, and no value repeats within the class. Declaration order does not
 * follow numeric order (709 comes before 708, 621 sits among the 500s), so finding a free number
 * means scanning the whole class. Some values, such as 101–108 and 209, 221, 223 and 224, also
 * name actions in the pay or passport classes.
 */
package org.velreren.video.module.action.player;

/**
 * Final and made only of static fields, so it is read through the class name and carries no
 * per-instance state.
 */
public final class IPlayerAction {
    public static final int ACTION_BATCH_PRELOAD = 228;
    public static final int ACTION_CHECK_FFMPEG_LIB_EXIST = 229;
    public static final int ACTION_DELIVER_ACTION_TRAFFIC_STATISTICS = 515;
    public static final int ACTION_GET_AD_PLAYER_ID = 508;
    public static final int ACTION_GET_CODEC_INFO = 516;
    public static final int ACTION_GET_CUPID_VERSION = 202;
    public static final int ACTION_GET_CUP_ID = 507;
    public static final int ACTION_GET_CURRENT_CORE = 204;
    public static final int ACTION_GET_HARDWARE_DECODE_SWITCH = 513;
    public static final int ACTION_GET_LIB_PATH = 227;
    public static final int ACTION_GET_MCTO_PLAYER_LOG = 511;
    public static final int ACTION_GET_NETWORK_COMMON_PARAMS = 203;
    public static final int ACTION_GET_PLAYER_CORE_INFO = 510;
    /**
     * Declared among the 500-series codes but numbered 621, next to
     * ACTION_GET_PLAYER_SDK_LOAD_LIB_LOG at 622.
     */
    public static final int ACTION_GET_PLAYER_SDK_LOG = 621;
    public static final int ACTION_GET_QIMO_CTYPE = 509;
    public static final int ACTION_GET_SERVER_API_VERSION = 506;
    public static final int ACTION_GET_THIRD_PARTNER_PLATFORM = 207;
    public static final int ACTION_GET_THIRD_PARTNER_SECURITY_CODE_ONE = 208;
    public static final int ACTION_GET_THIRD_PARTNER_SECURITY_CODE_TWO = 209;
    public static final int ACTION_GET_THIRD_PARTNER_VERSION = 206;
    public static final int ACTION_GET_USER_CHOSEN_RATE = 220;
    public static final int ACTION_GET_V_CODEC_ABILITY = 230;
    public static final int ACTION_HOTPLAY_PRELOAD = 225;
    public static final int ACTION_IF_MINI_PLAYER_SHOWING = 211;
    /**
     * 是否支持硬解
     */
    public static final int ACTION_IF_SUPPORT_HWDECODE = 201;
    /**
     * A different value from ACTION_IF_SUPPORT_HWDECODE (201) despite the similar name; matching
     * one code never matches the other.
     */
    public static final int ACTION_IS_SUPPORT_HARDWARE_DECODE = 512;
    /**
     * 是否是第三方分区（如教育客、体育客）
     */
    public static final int ACTION_IS_THIRD_PARTNER = 205;
    public static final int ACTION_IS_USER_SKIP_HEAD_AND_TAIL = 222;
    public static final int ACTION_NEW_SEARCH_DATA = 500;
    public static final int ACTION_PAUSE_PLAYER = 223;
    /**
     * 105 is also ACTION_TO_COMMON_PAY in the pay class, and the other codes from 101 to 108
     * overlap that class too, so the number alone does not tell which action is meant.
     */
    public static final int ACTION_PLAY = 105;
    public static final int ACTION_PLAY_ADVANCE = 106;
    /**
     * 记录播放行为
     */
    public static final int ACTION_PLAY_BEHAVIOR_RECORD = 108;
    public static final int ACTION_PLAY_NOPRELOAD = 107;
    /**
     * 通过activity直接播放
     */
    public static final int ACTION_PLAY_USE_ACTIVITY = 103;
    /**
     * 使用download object进行播放
     */
    public static final int ACTION_PLAY_WITH_DOWNLOAD_OBJECT = 102;
    public static final int ACTION_PLAY_WITH_QIMO = 101;
    public static final int ACTION_PRELOAD = 224;

    /**
     * 833 and 834 belong numerically to the 800 block declared further down, next to the drainage
     * codes 829, 831 and 832, even though they are declared apart from it.
     */
    public static final int ACTION_RELEASE_DRAINAGE_VIDEO_REQUEST = 834;
    public static final int ACTION_RESET_DRAINAGE_VIDEO_DATA = 833;
    /**
     * Resume延播
     */
    public static final int ACTION_RESUME_PLAYER = 212;
    public static final int ACTION_REWARD_DIALOG_DISMISS_RESUME_PLAYER = 217;
    public static final int ACTION_SET_HARDWARE_DECODE_SWITCH = 514;

    /**
     * Opens the 800 block in source, in which every value from 801 to 836 is taken exactly once;
     * 809 here pairs with ACTION_REQUEST_AUDIO_FOCUS at 808.
     */
    public static final int ACTION_ABANDON_AUDIO_FOCUS = 809;
    public static final int ACTION_ADX_AD_SWITCH_CHANGED = 828;
    public static final int ACTION_CALL_SEEK_WINDOW = 819;
    public static final int ACTION_GET_AD_PLAY_STATUS = 821;
    public static final int ACTION_GET_CAST_VIDEO_LIST = 817;
    public static final int ACTION_GET_CURRENT_BATTERY_PERCENT = 814;
    public static final int ACTION_GET_CURRENT_PLAY_POSITION = 812;
    public static final int ACTION_GET_CURRENT_VIDEO_IS_LIVE = 815;
    public static final int ACTION_GET_DRAINAGE_PAGE = 829;
    public static final int ACTION_GET_DS_PLAYER_PAGE = 830;
    public static final int ACTION_GET_EPISODE_DATA = 805;
    public static final int ACTION_GET_HOT_PLAYER_FRAGMENT = 820;
    public static final int ACTION_GET_IS_HAS_EPISODE_DATA = 825;
    public static final int ACTION_GET_IS_HLS = 803;
    public static final int ACTION_GET_IS_PLAY_LAND = 215;
    public static final int ACTION_GET_LAST_BITSTREAM = 213;
    public static final int ACTION_GET_MOVIE_HALL_MESSAGE = 818;
    /**
     * 900 stands alone; no other code in this class reaches 900 or above, the next highest being
     * 836.
     */
    public static final int ACTION_GET_NEXT_DATA = 900;
    public static final int ACTION_GET_STATUS_WH = 804;
    public static final int ACTION_GET_SUBJECT_DATA = 806;
    public static final int ACTION_GET_VIDEO_SOURCE = 801;
    public static final int ACTION_HAS_PLAY_BEHAVIOR = 827;
    public static final int ACTION_IS_PLAY_MOVIE_APP_LIFE_CYCLE = 836;
    public static final int ACTION_JUMP_TO_ADACTIVITY = 810;
    public static final int ACTION_NOITFY_EXITAPP = 826;
    public static final int ACTION_PLAYER_INIT = 226;
    public static final int ACTION_PRELOAD_VIDEO = 835;
    public static final int ACTION_REQUEST_AUDIO_FOCUS = 808;
    public static final int ACTION_SAVE_CUT_VIDEO = 816;
    public static final int ACTION_SEND_PRELOAD_DRAINAGE_DATA = 831;
    public static final int ACTION_SEND_PRELOAD_DRAINAGE_VIDEO = 832;

    public static final int ACTION_SET_FROM_PLUGIN_ACTIVITY = 214;
    public static final int ACTION_SET_QIMO_NULL = 811;
    /**
     * Pairs with ACTION_GET_USER_CHOSEN_RATE at 220; both sit in the 200 block, apart from the 500
     * block that holds the hardware-decode switch pair 513 and 514.
     */
    public static final int ACTION_SET_USER_CHOSEN_RATE = 221;
    public static final int ACTION_SHOW_EPISODE_VIEW_FOR_DLAN = 824;
    /**
     * 控制开始计时,设定开始计时时间
     */
    public static final int ACTION_START_VIEW_TIME_COUNTING = 218;
    /**
     * Counterpart of ACTION_START_VIEW_TIME_COUNTING, one higher at 219.
     */
    public static final int ACTION_STOP_VIEW_TIME_COUNTING = 219;
    public static final int ACTION_UN_ALLLOW_CHANGE_ORIENT = 802;
    public static final int ACTION_UPDATE_PLAY_DATA_CENTER = 807;
    public static final int ACTION_UPDATE_VIDEO_AND_ALBULM_INFO = 813;
    public static final int ACTION_UPLOAD_AD_SWITCH_STATE = 822;
    public static final int ACTION_WEBVIEW = 823;

    /**
     * Opens the 600 block; after 601 the values run from 606 to 626 without repeats, with 621
     * declared earlier in the class.
     */
    public static final int ACTION_GET_COCOS_LIB_PATH = 601;
    public static final int ACTION_DOWNLOAD_BIGCORE_LIB = 606;
    public static final int ACTION_IS_BIGCORE_DOWNLOAD_SUCCESS = 607;
    public static final int ACTION_DOWNLOAD_BIGCORE_IF_NEED = 608;
    public static final int ACTION_GET_PLAYING_AD_STATUS = 609;
    public static final int ACTION_GET_HOT_START_PLAYER_STATUS = 610;
    public static final int ACTION_CLOSD_LAST_PIP_ACTIVITY = 611;
    public static final int ACTION_GET_HARF_SCREEN_OUTSITE_URL = 612;
    /**
     * Return IntArrayList type
     */
    public static final int ACTION_GET_HARF_SCREEN_TAB_LOCATION = 613;
    public static final int ACTION_SEND_YOUTH_MODEL_ON = 614;
    /**
     * Counterpart of ACTION_SEND_YOUTH_MODEL_ON, so on and off are 614 and 615.
     */
    public static final int ACTION_SEND_YOUTH_MODEL_OFF = 615;
    public static final int ACTION_NOTIFY_LANDSCAPE_DOWNLOAD_SUCCESS = 616;
    public static final int ACTION_CAN_SHOW_APK_INSTALL_PAGE = 617;
    /**
     * 获取本地视频的最后一帧
     */
    public static final int ACTION_GET_LOCAL_VIDEO_LAST_FRAME = 618;
    /**
     * 当前播放是否处于PIP模式
     */
    public static final int ACTION_IS_IN_PIP_MODE = 619;
    public static final int ACTION_GET_DISPLAY_HEIGHT = 620;
    public static final int ACTION_GET_PLAYER_SDK_LOAD_LIB_LOG = 622;
    public static final int ACTION_LOAD_HCDNLIVENET = 623;
    /**
     * opt1:IPlayer
     * opt2:PlayerTimerObserver,如果为null，则取消订阅。
     */
    public static final int ACTION_OBSERVER_PLAY_TIME = 624;
    public static final int ACTION_YOUTH_SET_PASSWORD = 625;
    /**
     * Follows ACTION_YOUTH_SET_PASSWORD at 625; 626 is the highest value in the 600 block.
     */
    public static final int ACTION_YOUTH_VERIFY_PASSWORD = 626;
    /**
     * 证书初始化及相关信息获取的Block， 供各版本Player使用
     */
    public static final int ACTION_GET_INFO_FROM_PLAYER = 701;
    /**
     * 线程池读取控制图片map
     */
    public static final int ACTION_INIT_LOAD_PIC_MAP = 705;
    /**
     * 初始化Qiso器件
     */
    public static final int ACTION_INIT_QISO = 706;
    /**
     * 是否支持H265
     */
    public static final int ACTION_IS_SUPPORT_H265 = 707;
    /**
     * 判断清晰度是否支持H265
     */
    public static final int ACTION_IS_RATE_SUPPORT_H265 = 709;
    /**
     * 708 is declared after 709, so the H265 codes 707, 708 and 709 are out of source order;
     * across the 700 block each value from 700 to 710 is taken once.
     */
    public static final int ACTION_GET_SUPPORT_H265_RATE_LIST = 708;
    public static final int ACTION_SEND_COMMAND_TO_PLAYER = 702;
    public static final int ACTION_REGISTER_BLOCK = 703;
    /**
     * 是否支持下载杜比视界
     */
    public static final int ACTION_IS_SUPPORT_DOWNLOAD_DOLBYVISION = 710;
    public static final int ACTION_IS_PLAY_LANDSCAPE = 704;
    /**
     * 700 is the lowest value of the 700 block even though it is declared last.
     */
    public static final int ACTION_INIT_PLAYER_STATE = 700;

}
