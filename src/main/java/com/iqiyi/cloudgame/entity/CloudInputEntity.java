/*
 * Reads a cloud request to open or close text input. parseInputEvent takes the input type, text
 * and encrypt flag from a start message, or marks a close message. needEncrypt checks the input
 * type bits for a password variant.
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudInputEntity {

    /**
     * 文本输入事件
     */
    private InputEvent eventType;

    /**
     * 输入类型
     */
    private int inputType;

    /**
     * 文本内容
     */
    private String text;

    /**
     * 是否加密
     */
    private boolean isEncrypted;

    /**
     * Returns null only for empty input. Malformed JSON or an unknown subtype still returns an
     * entity, with a null eventType, so isPop and isClose are both false.
     */
    public static CloudInputEntity parseInputEvent(String json) {

        CloudInputEntity entity = null;

        try {

            if (!TextUtils.isEmpty(json)) {

                entity = new CloudInputEntity();

                JSONObject rootObject = new JSONObject(json);

                String strType = rootObject.optString("subtype");

                if ("start".equals(strType)) {

                    entity.setInputType(rootObject.optInt("inputType"));

                    // Only the value 1 counts; a missing encrypt field reads as 0.
                    entity.setEncrypted(rootObject.optInt("encrypt") == 1);

                    entity.setText(rootObject.optString("text"));

                    entity.setEventType(InputEvent.POP);

                } else if ("close".equals(strType)) {

                    entity.setEventType(InputEvent.CLOSE);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return entity;
    }

    public InputEvent getEventType() {
        return eventType;
    }

    public void setEventType(InputEvent eventType) {
        this.eventType = eventType;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public boolean isPop() {
        return eventType == InputEvent.POP;
    }

    public boolean isClose() {
        return eventType == InputEvent.CLOSE;
    }

    /**
     * Empty or null text returns false. The mask keeps the low 12 bits, the Android input class
     * and variation, and drops the flag bits. Example: 0x20081 masks to 0x81 (129, a text
     * password) and gives true.
     */
    public boolean needEncrypt() {

        if (TextUtils.isEmpty(text)) {

            return false;
        }

        boolean needEncrypt = false;

        switch ((inputType & 0x0FFF)) {

            // 网页密码输入
            case 225:

            // 数字密码输入
            case 18:

            // 文本密码输入
            case 129:

                needEncrypt = true;

                break;
        }

        switch ((inputType & 0x0FFF)) {

            // 可见密码输入
            case 145:

                needEncrypt = true;

                break;
        }

        return needEncrypt;
    }
}
