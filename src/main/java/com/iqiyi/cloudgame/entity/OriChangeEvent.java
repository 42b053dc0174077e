/*
 * Wraps a single screen-orientation flag that parseOriChangeEvent() reads from a JSON string.
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OriChangeEvent {
    private boolean isVertical;

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    /**
     * Returns null for null or empty input. Text that is not a JSON object prints the exception
     * and returns the already-created event with isVertical false. A missing orientation key
     * defaults to 1, so {} also gives false.
     */
    public static OriChangeEvent parseOriChangeEvent(String data) {
        OriChangeEvent oriChangeEvent = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                oriChangeEvent = new OriChangeEvent();
                JSONObject object = new JSONObject(data);
                //关键点：0>vertical  1>horizontal
                oriChangeEvent.setVertical(object.optInt("orientation", 1) == 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oriChangeEvent;
    }
}
