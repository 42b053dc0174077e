/*
 * Microphone message kinds, each keyed by its numeric subtype from 601 to 607, with NULL_EVENT as
 * 0.
 */
package com.iqiyi.cloudgame.entity;

public enum AudioEvent {

    /**
     * 空事件
     */
    NULL_EVENT(0),

    /**
     * 启动麦克风
     */
    START_MIC(601),

    /**
     * 启动麦克风响应
     */
    START_MIC_ACK(602),

    /**
     * 停止麦克风
     */
    STOP_MIC(603),

    /**
     * 停止麦克风响应
     */
    STOP_MIC_ACK(604),

    /**
     * 设置麦克风参数
     */
    SET_MIC_PARAM(605),

    /**
     * 设置麦克风参数响应
     */
    SET_MIC_PARAM_ACK(606),

    /**
     * 获取麦克风数据
     */
    GET_MIC_DATA(607);

    AudioEvent(int type) {
        this.type = type;
    }

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Scans the values in order; an unmatched number such as 600 returns NULL_EVENT instead of
     * null, so callers compare against NULL_EVENT.
     */
    public static AudioEvent parseEvent(int type) {

        for (AudioEvent event : AudioEvent.values()) {

            if (event.type == type) {
                return event;
            }
        }

        return NULL_EVENT;
    }
}
