/*
 * Camera message kinds keyed by their numeric subtype. Requests use the odd codes from 301 to 311,
 * and each reply uses the next even code; image frames use 316 and NULL_EVENT is 0.
 */
package com.iqiyi.cloudgame.entity;

public enum CameraEvent {

    /**
     * 空事件
     */
    NULL_EVENT(0),

    /**
     * 获取摄像头参数
     */
    GET_PARAMS(301),

    /**
     * 获取摄像头参数响应
     */
    GET_PARAMS_ACK(302),

    /**
     * 设置摄像头参数
     */
    SET_PARAMS(303),

    /**
     * 设置摄像头参数响应
     */
    SET_PARAMS_ACK(304),

    /**
     * 获取摄像头信息
     */
    GET_CAMERA_INFO(305),

    /**
     * 获取摄像头信息响应
     */
    GET_CAMERA_INFO_ACK(306),

    /**
     * 开启预览
     */
    START_PREVIEW(307),

    /**
     * 开启预览响应
     */
    START_PREVIEW_ACK(308),

    /**
     * 停止预览
     */
    STOP_PREVIEW(309),

    /**
     * 停止预览响应
     */
    STOP_PREVIEW_ACK(310),

    /**
     * 获取摄像头尺寸
     */
    GET_CAMERA_SIZE(311),

    /**
     * 获取摄像头尺寸响应
     */
    GET_CAMERA_SIZE_ACK(312),

    /**
     * 获取摄像头图片
     */
    GET_CAMERA_IMAGE(316);

    CameraEvent(int type) {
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
     * Returns the first constant whose code matches; an unknown code such as 313 gives NULL_EVENT,
     * which parseCameraEvent treats as a rejection.
     */
    public static CameraEvent parseEvent(int type) {

        for (CameraEvent event : CameraEvent.values()) {

            if (event.type == type) {
                return event;
            }
        }

        return NULL_EVENT;
    }

}
