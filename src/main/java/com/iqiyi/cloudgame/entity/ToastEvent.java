/*
 * Carries a toast's text and a length flag, both read from a JSON string by parseToastEvent().
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastEvent {
    private String toastString;
    private boolean isLong;

    public String getToastString() {
        return toastString;
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }

    public boolean isLong() {
        return isLong;
    }

    public void setLong(boolean aLong) {
        isLong = aLong;
    }

    /**
     * Returns null for null or empty input, while invalid JSON returns an instance with null text
     * and isLong false. isLong comes from the "status" key and is false when that key is absent; a
     * missing toast_text gives an empty string.
     */
    public static ToastEvent parseToastEvent(String data) {
        ToastEvent toastEvent = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                toastEvent = new ToastEvent();
                JSONObject object = new JSONObject(data);
                toastEvent.setToastString(object.optString("toast_text"));
                toastEvent.setLong(object.optBoolean("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toastEvent;
    }
}
