/*
 * Makes the cloud-game entry's server calls. getGameInfo posts a form to the game-centre server
 * and hands back the answer's data object, while reportEvent turns an entry event into a status
 * pingback. Requests run on OkHttp's threads through one shared client. Every GameInfoCallback
 * outcome is posted through one main-looper handler, so onResult and onFail run on the main
 * thread. decodeRegJson undoes URL encoding and falls back to its input when decoding fails.
 */
package com.velreren.video.cloudgame.app;

import android.os.Handler;
import android.os.Looper;

import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.pingback.PingbackReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The cloud-game entry's server calls: a game's launch config from the game-centre server, and
 * the entry's events (as status pingbacks).
 */
public class CloudGameApi {
    /**
     * One client is shared by all calls, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface GameInfoCallback {
        void onResult(JSONObject gameConfigInfo);

        void onFail(String errorMsg);
    }

    /** path: the server path of the game info, e.g. "/v1/api/games/info"; the answer's "data" is handed on. */
    public static void getGameInfo(String gameId, int fromId, int manufacturerType, final GameInfoCallback callback, String path) {
        // A null gameId is sent as an empty game_id rather than failing the builder.
        FormBody body = new FormBody.Builder()
                .add("game_id", gameId == null ? "" : gameId)
                .add("from_id", String.valueOf(fromId))
                .add("manufacturer_type", String.valueOf(manufacturerType))
                .build();
        // One leading slash is stripped before the path is joined to the base URL:
        // "/v1/api/games/info" becomes "v1/api/games/info". A null path throws here, before any
        // request is made.
        String url = ApiConfig.getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // The body is read fully into a string. A missing body counts as empty text,
                    // which then fails JSON parsing and ends in onFail.
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onFail(e.getMessage()));
                    return;
                } finally {
                    // Closes the response on both the success and error paths of the read, before
                    // parsing starts.
                    response.close();
                }
                try {
                    // A well-formed answer without a data object passes null to onResult, not to
                    // onFail.
                    final JSONObject data = new JSONObject(text).optJSONObject("data");
                    mainHandler.post(() -> callback.onResult(data));
                } catch (JSONException e) {
                    mainHandler.post(() -> callback.onFail("bad answer: " + e.getMessage()));
                }
            }
        });
    }

    public static void reportEvent(String gameId, int manufacturerType, int fromId, int event, boolean isUserVip, String value) {
        Map<String, String> params = new HashMap<>();
        // The key here is ygame_id, while getGameInfo sends game_id.
        params.put("ygame_id", gameId);
        params.put("manufacturer_type", String.valueOf(manufacturerType));
        params.put("from_id", String.valueOf(fromId));
        params.put("event", String.valueOf(event));
        params.put("is_vip", isUserVip ? "1" : "0");
        params.put("value", value);
        PingbackReporter.sendStatus(params);
    }

    /** A duration (ms) as the event's value. */
    public static void reportEvent(String gameId, int manufacturerType, int fromId, int event, boolean isUserVip, long value) {
        // Example: a duration of 1500 is sent as the value "1500".
        reportEvent(gameId, manufacturerType, fromId, event, isUserVip, String.valueOf(value));
    }

    /** Registry parameters come URL-encoded. */
    public static String decodeRegJson(String encoded) {
        try {
            // Example: "a%20b" decodes to "a b" and "+" to a space. A malformed escape such as
            // "%zz" throws IllegalArgumentException, which is caught so the encoded text comes
            // back unchanged.
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return encoded;
        }
    }
}
