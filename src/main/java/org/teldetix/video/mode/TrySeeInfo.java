/*
 * Describes a trial viewing: its type (one of the four constants), its start and end times and its
 * raw JSON. The constructor stores all four values and then parses the JSON. That parse pulls
 * tip_type and content_type out of the nested "data" object into private fields, which the two
 * getters expose. If the JSON is empty or cannot be parsed, those fields stay 0.
 */
package org.teldetix.video.mode;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 试看信息
 * <p/>
 *
 */
public final class TrySeeInfo implements Serializable {

    private static final long serialVersionUID = -4888810660834594641L;
    /**
     * 试看几分钟
     */
    public static final int TYPE_TRY_SEE_FEW_MINUTES = 1;
    /**
     * 整部视频试看
     */
    public static final int TYPE_TRY_SEE_ALL_VIDEO = 2;
    /**
     * 杜比音轨试看
     */
    public static final int TYPE_TRY_SEE_DOBLY = 3;
    /**
     * 直播
     */
    public static final int TYPE_TRY_SEE_LIVE = 4;
    /**
     * 试看的类型
     */
    public int trysee_type;

    /**
     * 试看开始时间
     */
    public int trysee_startime;

    /**
     * 试看结束时间
     */
    public int trysee_endtime;

    /**
     * 试看数据
     */
    public String trysee_json;

    private int tip_type;

    private int vip_content_type;

    /**
     * The parse runs last, after trysee_json has been stored.
     */
    public TrySeeInfo(int type, int startTime, int endTime, String json) {
        this.trysee_type = type;
        this.trysee_startime = startTime;
        this.trysee_endtime = endTime;
        this.trysee_json = json;
        parseTrySeeJson(json);
    }

    public int getTipType() {
        return tip_type;
    }

    public int getTipContentType() {
        return vip_content_type;
    }

    /**
     * Example: {"data":{"tip_type":2}} gives tip_type 2 and content type 0, since optInt returns 0
     * for a missing key. Malformed JSON, or a missing or non-object "data", throws JSONException,
     * which the catch prints, leaving both fields at 0.
     */
    private void parseTrySeeJson(String json) {
        if (TextUtils.isEmpty(json))
            return;

        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.getJSONObject("data");

            if (data != null) {
                tip_type = data.optInt("tip_type");
                vip_content_type = data.optInt("content_type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
