/*
 * String keys under which the game address, network and stream statistics, and device and
 * player-selection values are passed between components. The fields are not final, so an
 * assignment anywhere changes the key that every later reader uses.
 */
package com.iqiyi.cloudgame.consts;

/**
 * 用于传递参数的键
 */
public class DataKeys {

    public static String GAME_URL = "game_url";

    public static String PLAY_RTT = "play_rtt";

    public static String PUSH_RTT = "push_rtt";

    public static String PUSH_PACKET_LOSS = "push_packet_loss";

    public static String RECEIVE_PACKET_LOSS = "receive_packet_loss";

    public static String NET_DELAY = "net_delay";

    public static String TOTAL_DELAY = "total_delay";

    public static String PUSH_MFE = "push_mfe";

    public static String PUSH_MFP = "push_mfp";

    public static String PUSH_MFI = "push_mfi";

    public static String PUSH_FPS = "push_fps";

    public static String FRAME_RATE = "frame_rate";

    public static String BITRATE = "bitrate";

    public static String RETRANS_RATE = "retrans_rate";

    public static String PHONE_ID = "phone_id";

    public static String PHONE_LOCATION = "phone_location";

    public static String PLAYER_SELECT = "player_select";
}
