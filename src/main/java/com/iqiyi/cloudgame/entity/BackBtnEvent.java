/*
 * Parses a JSON message into a flag for whether a back button should be shown.
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BackBtnEvent {

    private boolean showBackBtn;

    public boolean isShowBackBtn() {
        return showBackBtn;
    }

    public void setShowBackBtn(boolean showBackBtn) {
        this.showBackBtn = showBackBtn;
    }

    /**
     * Returns null only for empty input. The entity is created before parsing, so malformed JSON
     * or a subtype other than back_to_game still returns an entity, with showBackBtn false; a
     * missing status also reads as false.
     */
    public static BackBtnEvent parseBackBtnEvent(String json) {

        BackBtnEvent entity = null;

        try {

            if (!TextUtils.isEmpty(json)) {

                entity = new BackBtnEvent();

                JSONObject rootObject = new JSONObject(json);

                String strType = rootObject.optString("subtype");

                if ("back_to_game".equals(strType)) {

                    entity.setShowBackBtn(rootObject.optBoolean("status"));
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return entity;
    }
}
