/*
 * Records a game-server session: id, address, port and number are fixed at construction, and
 * stream parameters are copied in later by updateGSInfo from a JSON string. genJson serializes the
 * whole object with Gson. Together the two steps turn a stream-info payload into a JSON snapshot
 * of the session.
 */
package com.iqiyi.cloudgame.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GSInfo {
    private String gs_id;
    private String gs_ip;
    private String gs_port;
    private String gs_num;
    private String gs_fps;
    private String gs_mfi;
    private String gs_mfe;
    private String gs_mfp;

    private String gs_gameId;
    private int gs_src;

    public GSInfo(String gs_id, String gs_ip, String gs_port, String gs_num) {
        this.gs_id = gs_id;
        this.gs_ip = gs_ip;
        this.gs_port = gs_port;
        this.gs_num = gs_num;
    }

    public void setGs_fps(String gs_fps) {
        this.gs_fps = gs_fps;
    }

    public String getGs_fps() {
        return gs_fps;
    }

    public void setGs_mfi(String gs_mfi) {
        this.gs_mfi = gs_mfi;
    }

    public String getGs_mfi() {
        return gs_mfi;
    }

    public void setGs_mfe(String gs_mfe) {
        this.gs_mfe = gs_mfe;
    }

    public String getGs_mfe() {
        return gs_mfe;
    }

    public String getGs_mfp() {
        return gs_mfp;
    }

    public void setGs_mfp(String gs_mfp) {
        this.gs_mfp = gs_mfp;
    }

    public String getGs_gameId() {
        return gs_gameId;
    }

    public void setGs_gameId(String gs_gameId) {
        this.gs_gameId = gs_gameId;
    }

    public int getGs_src() {
        return gs_src;
    }

    public void setGs_src(int gs_src) {
        this.gs_src = gs_src;
    }

    /**
     * Gson reflects over the declared fields, so the JSON keys are the field names, such as
     * gs_fps; with default settings null fields are omitted.
     */
    public String genJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Does nothing for empty input or a null target. Keys absent from the JSON still overwrite
     * fields, because optString yields an empty string and optInt yields 0.
     */
    public static void updateGSInfo(GSInfo gsInfo, String streamInfo) {
        if (TextUtils.isEmpty(streamInfo) || gsInfo == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(streamInfo);
            gsInfo.setGs_fps(jsonObject.optString("fps"));
            gsInfo.setGs_mfi(jsonObject.optString("mfi"));
            gsInfo.setGs_mfe(jsonObject.optString("mfe"));
            gsInfo.setGs_mfp(jsonObject.optString("mfp"));
            gsInfo.setGs_gameId(jsonObject.optString("gameId"));
            gsInfo.setGs_src(jsonObject.optInt("src"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
