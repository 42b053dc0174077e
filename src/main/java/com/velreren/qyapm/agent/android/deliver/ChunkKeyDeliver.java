/*
 * Reports which chunk ids were loaded, as one encoded key plus the mfs list, to the chunk
 * endpoint. report applies Agent's switches and sampling, joins the chunk ids and encodes them
 * with KeyEncoder. It then wraps them in a ChunkKeyModel and posts the one-element array built by
 * buildJson without logging.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.model.ChunkKeyModel;
import com.velreren.qyapm.agent.android.util.KeyEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChunkKeyDeliver extends Deliver {
    private static Random random = new Random();

    protected static String buildJson(ChunkKeyModel model) throws JSONException, UnsupportedEncodingException {
        JSONObject json = buildBaseJson(model);
        json.put("crpo", model.getMainPlugin());
        json.put("plg", model.getPluginName());
        json.put("plgv", model.getPluginVersion());
        json.put("pkey", model.getKey());
        // The list's toString form, such as "[a, b]", is URL-encoded as a single value.
        String mfs = URLEncoder.encode(model.getMfs().toString(), "UTF-8");
        json.put("mfs", mfs);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);

        return jsonArray.toString();
    }

    public static void report(ArrayList<String> mfses, ArrayList<String> clist) {
        try {
            // sampling applies only while the first switch is off
            if (!Agent.isUploadDisabled() &&
                    (!Agent.isNetworkEnabled() ||
                    !Agent.isSampleEnabled() ||
                    !Agent.isChunkSwitchOn() ||
                    Agent.getChunkSampleRate() == 0 ||
                    random.nextInt(Agent.getChunkSampleBase()) >= Agent.getChunkSampleRate())) {
                // A sample rate of 0 returns before nextInt is called. Otherwise, with base 100
                // and rate 5, only draws 0 to 4 go on, about 5 percent of calls.
                return;
            }

            StringBuilder sb = new StringBuilder();
            // Each id gets a trailing dash, so ["a","b"] becomes "a-b-" before encoding, and an
            // empty list gives an empty string.
            for (String cid : clist) {
                sb.append(cid + "-");
            }
            String key= KeyEncoder.encode(sb.toString());

            String msg = buildJson(new ChunkKeyModel(mfses, key));
            doPostQuiet(Agent.getProtocol() + "://msg.reporting.example/v5/mbd/cks", msg);
        } catch (Exception e) {

        }

        // Every failure is swallowed without a log, including a null list or a non-positive sample
        // base rejected by nextInt.
        return;
    }
}
