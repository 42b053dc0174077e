/*
 * Reads the app's theme JSON and turns its recognised entries into overrides for the theme tables.
 * Config names are translated to colour or picture keys, colours are parsed and pictures are
 * resolved to drawable ids, and the results go into two shared static maps. Both resource classes
 * merge these maps, and the entries stay until reset clears them.
 */
package com.iqiyi.commoncashier.theme;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.util.ColorUtil;
import com.iqiyi.basepay.util.ResourceUtil;
import com.iqiyi.basepay.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeConfig {

    /**
     * Maps a config name such as commonMainColor to the colour key it overrides. Names missing
     * from this map or picKeyByName are ignored.
     */
    private static final Map<String, String> colorKeyByName;
    private static final Map<String, String> picKeyByName;

    static {
        colorKeyByName = new HashMap<>();
        picKeyByName = new HashMap<>();

        colorKeyByName.put("commonMainColor", "color_ffff7e00_ffeb7f13");
        colorKeyByName.put("commonTextColor", "color_ffffffff_fix");
        colorKeyByName.put("commonMarketColor", "color_ffff7e00_ffeb7f13_market");
        colorKeyByName.put("commonTopBackColor", "color_ff191919_ff202d3d");
        colorKeyByName.put("commonTopTextColor", "color_ffffffff_dbffffff");
        colorKeyByName.put("commonBannerBackColor", "color_ffff6201_ffeb7f13");

        picKeyByName.put("commonLoadingPicName", "pic_common_submit_loading");
        picKeyByName.put("commonSuccessPicName", "pic_qidou_recharge_success");
        picKeyByName.put("commonTopBackPicName", "pic_top_back");
    }

    /**
     * Holds the remote colour overrides, which both themes merge. Repeated loads overwrite
     * matching keys but never remove old ones.
     */
    public static final Map<String, Integer> colorValues = new HashMap<>();
    public static final Map<String, Integer> picValues = new HashMap<>();

    public static void loadRemoteConfig() {
        String configStr = AppConfig.getThemeConfig();
        if (!StringUtils.isEmpty(configStr)) {
            try {
                JSONObject configJSON = new JSONObject(configStr);
                Iterator<String> keys = configJSON.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = configJSON.optString(key);
                    // Empty values are skipped, so an empty string leaves the default in place. A
                    // key is checked as a colour first, then as a picture.
                    if (!StringUtils.isEmpty(value)) {
                        if (colorKeyByName.containsKey(key)) {
                            colorValues.put(colorKeyByName.get(key), ColorUtil.parseColor(value));
                        } else if (picKeyByName.containsKey(key)) {
                            // The name must resolve to a positive drawable id, so a name that
                            // resolves to 0 or below is not stored.
                            if (ResourceUtil.getDrawableId(value) > 0) {
                                picValues.put(picKeyByName.get(key), ResourceUtil.getDrawableId(value));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, so the maps keep their earlier contents and the
                // switch goes on with them.
                PayLog.log(e.getMessage());
            }
        }
    }

    /** Drops the remote colours and pictures; the next theme switch loads them again. */
    public static void reset() {
        colorValues.clear();
        picValues.clear();
    }

}
