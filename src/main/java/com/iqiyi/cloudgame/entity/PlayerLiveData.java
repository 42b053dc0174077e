/*
 * Decodes a message envelope whose "msg" field holds a nested JSON string, and classifies the
 * message by the numeric type inside. parseMessage() builds the instance, and the is...() methods
 * compare type against the private constants so callers can branch without knowing the numbers.
 * The inner "data" value is kept as a string for the caller.
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerLiveData {

    private int type;
    private String msg;
    private String data;

    /**
     * Message type codes matched against type; each constant is checked by exactly one predicate
     * below, and any other value, including 0, matches none.
     */
    private static final int MSG_TYPE_CLOUD_INPUT = 100;

    private static final int MSG_TYPE_CLOUD_LOGIN = 200;

    private static final int MSG_TYPE_CLOUD_BACK2GAME = 201;

    private static final int MSG_TYPE_ORIENTATION_CHANGE = 202;

    private static final int MSG_TYPE_CLOUD_CG_SDK = 1000;

    private static final int MSG_TYPE_TOAST = 203;

    private static final int MSG_TYPE_LOGIN_GUIDE = 204;

    private static final int MSG_TYPE_TERMINAL = 20;

    private static final int MSG_TYPE_GS_INFO = 208;

    private static final int MSG_TYPE_KICK_OFF = 209;

    private static final int MSG_TYPE_VMI_CAMERA = 300;

    private static final int MSG_TYPE_VMI_MIC = 600;

    private static final int MSG_TYPE_LIVE_INTERACT_MSG = 400;

    /**
     * Returns null when the outer JSON has no non-empty "msg" or when either level fails to parse;
     * the exception is printed, not rethrown. The instance is created only after the inner JSON
     * parses, so a non-null result always has msg set. Example: a msg string holding
     * {"type":202,"data":"x"} gives type 202, isOriChangeMsg() true and data "x".
     */
    public static PlayerLiveData parseMessage(String res) {
        PlayerLiveData message = null;
        try {
            JSONObject object;
            object = new JSONObject(res);
            String msg = object.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                JSONObject itemObject = new JSONObject(msg);
                message = new PlayerLiveData();
                // msg keeps the whole inner JSON text, not only its data part.
                message.setMsg(msg);
                message.setType(itemObject.optInt("type"));
                // If "data" holds a nested JSON object, optString returns it as JSON text; if it
                // is missing, data is an empty string.
                message.setData(itemObject.optString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public boolean isTerminalMsg() {
        return type == MSG_TYPE_TERMINAL;
    }

    public boolean isInputMsg() {
        return type == MSG_TYPE_CLOUD_INPUT;
    }

    public boolean isLoginMsg() {
        return type == MSG_TYPE_CLOUD_LOGIN;
    }

    public boolean isGSInfoMsg() {
        return type == MSG_TYPE_GS_INFO;
    }

    public boolean isKickOffMsg() {
        return type == MSG_TYPE_KICK_OFF;
    }

    public boolean isBack2Game() {
        return type == MSG_TYPE_CLOUD_BACK2GAME;
    }

    public boolean isOriChangeMsg() {
        return type == MSG_TYPE_ORIENTATION_CHANGE;
    }

    public boolean isToastMsg() {
        return type == MSG_TYPE_TOAST;
    }

    public boolean isLoginGuide() {
        return type == MSG_TYPE_LOGIN_GUIDE;
    }

    public boolean isCGSDKMsg() {
        return type == MSG_TYPE_CLOUD_CG_SDK;
    }

    public boolean isCameraMsg() {
        return type == MSG_TYPE_VMI_CAMERA;
    }

    public boolean isAudioMsg() {
        return type == MSG_TYPE_VMI_MIC;
    }

    public boolean isLiveInteractMsg() {
        return type == MSG_TYPE_LIVE_INTERACT_MSG;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
