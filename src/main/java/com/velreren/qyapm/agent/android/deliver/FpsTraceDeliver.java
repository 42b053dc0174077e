/*
 * Reports frame-rate measurements for a scene to the view FPS endpoint. reportFps checks Agent's
 * switches and sampling, splits the scene name and logs a summary line. It then fills an FpsModel
 * with plugin fallbacks and posts the one-element JSON array from buildJson.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.logger.LogManager;
import com.velreren.qyapm.agent.android.model.FpsModel;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FpsTraceDeliver extends Deliver {
    private static Random random = new Random();

    protected static String buildJson(FpsModel fpsModel) throws JSONException, UnsupportedEncodingException {
        JSONObject json = buildBaseJson(fpsModel);
        json.put("crpo", fpsModel.getMainPlugin());
        json.put("plg", fpsModel.getPluginName());
        json.put("plgv", fpsModel.getPluginVersion());
        // "apptt" is always 1 for this report.
        json.put("apptt", 1);
        json.put("stype", fpsModel.getStype());
        json.put("scene", fpsModel.getScene());
        json.put("ftime", fpsModel.getFtime());
        json.put("fnum", fpsModel.getFnum());
        json.put("skfnum", fpsModel.getSkfnum());


        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);

        return jsonArray.toString();
    }

    public static void reportFps(String scene, long fms, long fcnt, long fskcnt, int fps, String pluginName, String pluginVersion) {
        try {
            // sampling applies only while the first switch is off
            if (!Agent.isUploadDisabled() &&
                    (!Agent.isNetworkEnabled() ||
                    !Agent.isSampleEnabled() ||
                    !Agent.isFpsSwitchOn() ||
                    Agent.getFpsSampleRate() == 0 ||
                    random.nextInt(Agent.getFpsSampleBase()) >= Agent.getFpsSampleRate())) {
                // With a rate of 0 nothing is drawn. Otherwise, with base 100 and rate 10, only
                // draws 0 to 9 go on, about one report in ten.
                return;
            }

            String stype = "fps";
            // A scene such as "page#home" splits at the first '#' into type "page" and scene
            // "home". Without a '#', the type stays "fps".
            int index = scene.indexOf("#");
            if (index >= 0) {
                stype = scene.substring(0, index);
                scene = scene.substring(index + 1);
            }

            // The skip ratio for 6 skipped of 60 frames is 0.1, and zero frames give 0 instead of
            // a division. The fps argument appears only in this log line, not in the model.
            double skprop = (fcnt > 0) ? fskcnt * 1.0 / fcnt : 0;
            LogManager.error(String.format("[fps_trace_deliver]: send %s(%s): %d fps (%d/%d), %f skip(%d)",
                    stype, scene, fps, fcnt, fms, skprop, fskcnt));

            FpsModel fpsModel = new FpsModel(stype, scene, fms, fcnt, fskcnt);
            // A null plugin name or version falls back to Agent's values.
            fpsModel.setPluginName(pluginName != null ? pluginName : Agent.getPluginName());
            fpsModel.setPluginVersion(pluginVersion != null ? pluginVersion : Agent.getPluginVersion());
            final String msg = buildJson(fpsModel);

            doPost(Agent.getProtocol() + "://msg.reporting.example/v5/mbd/viewfps", msg);
        } catch (Exception e) {
        }

        // Every exception, including one from a null scene, ends the call silently.
        return;
    }
}
