/*
 * Holds a key read from a JSON string together with a terminal name that parseTerminalEvent()
 * always sets to "android".
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminalEntity {
    private String terminal;
    private String key;

    /**
     * Returns null for null or empty input. For malformed JSON the exception is printed and the
     * instance created before parsing is returned with both fields null, because the terminal is
     * set only after the key is read. A missing key gives an empty string.
     */
    public static TerminalEntity parseTerminalEvent(String data) {
        TerminalEntity terminalEntity = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                terminalEntity = new TerminalEntity();
                JSONObject object = new JSONObject(data);
                terminalEntity.setKey(object.optString("key"));
                //默认终端类型为Android
                terminalEntity.setTerminal("android");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return terminalEntity;
    }


    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
