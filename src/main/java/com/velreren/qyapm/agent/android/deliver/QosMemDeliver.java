/*
 * Builds a one-element JSON array describing memory statistics from a QosMemModel and posts it
 * through either doPostSync or doPost. Unlike the other deliverers, it fills the device, user and
 * app fields itself instead of starting from buildBaseJson.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.model.QosMemModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QosMemDeliver extends Deliver {

    /**
     * Posts through doPostSync. Any build or post error is swallowed, so the caller learns nothing
     * of a failure.
     */
    public static void sendQosMem(QosMemModel qosMemModel) {

        try {

            String jsonStr = "://msg.qy.net/qos";

            String interStr;

            String jsonMessage = buildQosMemJson(qosMemModel);
            interStr = jsonMessage;
            doPostSync(new StringBuilder().append(Agent.getScheme()).append(jsonStr).toString(), interStr);

        } catch (Exception e) {
        }
    }

    /**
     * Same payload and endpoint as sendQosMem, posted through doPost instead; errors are swallowed
     * here too.
     */
    public static void sendQosMemAsync(QosMemModel qosMemModel) {

        try {

            String jsonStr = "://msg.qy.net/qos";

            String interStr;

            String jsonMessage = buildQosMemJson(qosMemModel);
            interStr = jsonMessage;
            doPost(new StringBuilder().append(Agent.getScheme()).append(jsonStr).toString(), interStr);

        } catch (Exception e) {
        }
    }

    private static String buildQosMemJson(QosMemModel qosMemModel) throws UnsupportedEncodingException, JSONException {

        JSONObject evtjson = new JSONObject();

        evtjson.put("u", qosMemModel.getDeviceId());
        evtjson.put("pu", qosMemModel.getUserId());
        // rn and stime come from separate clock reads, so they can differ by a millisecond or
        // more.
        evtjson.put("rn", System.currentTimeMillis());
        evtjson.put("p1", qosMemModel.getPlatform());
        evtjson.put("v", qosMemModel.getAppVersion());

        evtjson.put("stime", System.currentTimeMillis());
        evtjson.put("ct", "qos_mem");
        evtjson.put("t", "11");

        evtjson.put("mkey", qosMemModel.getChannelId());
        evtjson.put("pchv", qosMemModel.getPatchVersion());
        // OS version, brand and device name must be non-null. URLEncoder.encode throws on null,
        // and the caller's catch then drops the whole report.
        evtjson.put("osv", URLEncoder.encode(qosMemModel.getOsVersion(), "UTF-8"));
        evtjson.put("brand", URLEncoder.encode(qosMemModel.getDeviceBrand(),"UTF-8"));
        evtjson.put("ua_model",URLEncoder.encode(qosMemModel.getDeviceName(), "UTF-8"));
        evtjson.put("net_work", qosMemModel.getNetWork());

        // The remaining fields are stored as the model returns them; with org.json a null value
        // leaves its key out.
        evtjson.put("pname", qosMemModel.getPname());
        evtjson.put("tlog", qosMemModel.getTlog());
        evtjson.put("ttm", qosMemModel.getTtm());
        evtjson.put("tstat", qosMemModel.getTstat());
        evtjson.put("tcnt", qosMemModel.getTcnt());
        evtjson.put("terror", qosMemModel.getTerror());
        evtjson.put("hsize", qosMemModel.getHsize());
        evtjson.put("maxmem", qosMemModel.getMaxmem());
        evtjson.put("tsize", qosMemModel.getTsize());
        evtjson.put("dtm", qosMemModel.getDtm());
        evtjson.put("act_log", qosMemModel.getActLog());
        evtjson.put("yclass", qosMemModel.getYclass());

        JSONArray httpJsonArray = new JSONArray();
        httpJsonArray.put(evtjson);

        return httpJsonArray.toString();
    }
}
