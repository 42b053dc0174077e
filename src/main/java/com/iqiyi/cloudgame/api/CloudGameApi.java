/*
 * Builds the POST requests for a running game's extra info and for the report page's problem
 * categories, and parses the report answer into ReportCategory objects. Both requests come from
 * EffectReporter.builder, so they share its base URL and JSON parser. The caller sends the report
 * request and hands its answer to parseReportCategories.
 */
package com.iqiyi.cloudgame.api;

import android.util.Pair;

import com.iqiyi.cloudgame.entity.ReportCategory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.net.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Game info and report page config of the game screen.
 */
public class CloudGameApi {

    /**
     * Extra info of a running game (menu buttons and dialog tips that the game screen adds).
     */
    public static Request<JSONObject> createExtraInfoRequest(String gameId, int channelId, int manufacturer) {
        // The int arguments are sent as decimal strings, the same way as the other game requests.
        return EffectReporter.builder("v1/api/games/extra_info")
                .addParam("game_id", gameId)
                .addParam("channel_id", String.valueOf(channelId))
                .addParam("manufacturer_type", String.valueOf(manufacturer))
                .build(JSONObject.class);
    }

    /**
     * The problem categories of the report page: data.categories = [{title, problems: [{id, text}]}].
     */
    public static Request<JSONObject> createReportConfigRequest(String gameId, int manufacturer) {
        return EffectReporter.builder("v1/api/games/report_config")
                .addParam("game_id", gameId)
                .addParam("manufacturer_type", String.valueOf(manufacturer))
                .build(JSONObject.class);
    }

    public static List<ReportCategory> parseReportCategories(JSONObject response) {
        List<ReportCategory> categories = new ArrayList<>();
        // Only an answer with code A00000 is read; a null answer or any other code leaves data
        // null, so an empty list is returned, never null.
        JSONObject data = response != null && "A00000".equals(response.optString("code"))
                ? response.optJSONObject("data") : null;
        JSONArray array = data != null ? data.optJSONArray("categories") : null;
        // A missing "categories" array ends the loop at once.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject category = array.optJSONObject(i);
            // Entries of the array that are not objects are skipped instead of failing the parse.
            if (category == null) {
                continue;
            }
            List<Pair<Integer, String>> problems = new ArrayList<>();
            JSONArray items = category.optJSONArray("problems");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);
                if (item != null) {
                    // A missing id becomes 0 and a missing text becomes "" through optInt and
                    // optString.
                    problems.add(new Pair<>(item.optInt("id"), item.optString("text")));
                }
            }
            // A category without a "problems" array is still kept, with an empty problem list.
            categories.add(new ReportCategory(category.optString("title"), problems));
        }
        return categories;
    }
}
