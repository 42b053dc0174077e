/*
 * Posts a single online-debug trace record for an operation, with its error number, message and
 * response, tagged with the plugin name and version.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.logger.LogManager;
import com.velreren.qyapm.agent.android.model.OLDebugModel;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OLDebugTraceDeliver extends Deliver{

    protected static String buildOLDebugJson(OLDebugModel opModel) throws JSONException, UnsupportedEncodingException {
        JSONObject httpJson = buildBaseJson(opModel);

        httpJson.put("crpo", opModel.getMainPlugin());
        httpJson.put("plg", opModel.getPluginName());
        httpJson.put("plgv", opModel.getPluginVersion());
        // Values go in unencoded. With org.json a null value removes the key, so a null errmsg or
        // resp leaves that key out.
        httpJson.put("apptt", 1);

        httpJson.put("opid", opModel.getOpId());
        httpJson.put("errno", opModel.getErrno());
        httpJson.put("errmsg", opModel.getErrMsg());
        httpJson.put("resp", opModel.getResp());


        JSONArray httpJsonArray = new JSONArray();
        httpJsonArray.put(httpJson);

        return httpJsonArray.toString();
    }

    public static void deliverOLDebugTrace(String opid, String errno, String errMsg, String resp, String plg, String plgv) {

        try {

            LogManager.error(String.format("[OLDebug_trace_deliver]: send opid: %s ,errno: %s ,errmsg: %s ,resp: %s", opid, errno, errMsg,resp));

            OLDebugModel opModel = new OLDebugModel(opid, errno, errMsg, resp);
            // A null plugin name or version falls back to the agent defaults before the record is
            // built.
            opModel.setPluginName(plg == null ? Agent.getDefaultPluginName() : plg);
            opModel.setPluginVersion(plgv == null ? Agent.getDefaultPluginVersion() : plgv);

            // Failures in building or posting are dropped silently.
            String jsonMessage = buildOLDebugJson(opModel);

            doPost(new StringBuilder().append(Agent.getScheme()).append("://msg.qy.net/v5/mbd/qos_dbg").toString(), jsonMessage);

        } catch (Exception e) {

        }
    }
}
