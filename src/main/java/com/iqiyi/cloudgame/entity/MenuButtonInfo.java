/*
 * Holds one menu button's info read from a JSON object, with a getter and a setter for each field.
 * parse() is the entry point: it copies JSON keys onto fields and returns null when it is given a
 * null object.
 */
package com.iqiyi.cloudgame.entity;

import org.json.JSONObject;

public class MenuButtonInfo {

    private int buttonIndex;
    private String gameId;
    private String title;
    private String desc;
    private String icon;
    private String src;
    /**
     * Filled from the JSON key of the same name; its accessors are getOrCode and setOrCode.
     */
    private String or_code;
    private String h5Url;

    public int getButtonIndex() {
        return buttonIndex;
    }

    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getOrCode() {
        return or_code;
    }

    public void setOrCode(String or_code) {
        this.or_code = or_code;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    /**
     * Returns null only when object is null. Missing keys never throw: optInt gives 0 and
     * optString gives an empty string, so an empty JSON object {} yields an instance with
     * buttonIndex 0 and every string empty.
     */
    public static MenuButtonInfo parse(JSONObject object) {
        MenuButtonInfo menuButtonInfo = null;
        if (object != null) {
            menuButtonInfo = new MenuButtonInfo();
            // The button index is read from the key "code".
            menuButtonInfo.setButtonIndex(object.optInt("code"));
            menuButtonInfo.setGameId(object.optString("game_id"));
            menuButtonInfo.setTitle(object.optString("title"));
            menuButtonInfo.setDesc(object.optString("desc"));
            menuButtonInfo.setIcon(object.optString("icon"));
            menuButtonInfo.setSrc(object.optString("src"));
            menuButtonInfo.setOrCode(object.optString("or_code"));
            // The h5Url field is filled from the key "url".
            menuButtonInfo.setH5Url(object.optString("url"));
        }
        return menuButtonInfo;
    }

}
