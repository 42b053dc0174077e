/*
 * Reports aggregated per-business trace counts and timings as one JSON array to the QoS endpoint.
 * deliver reads the batch's summary list and buildJson turns each model into an object on top of
 * Deliver.buildBaseJson. The result is posted asynchronously and the response code is only logged,
 * so a failed summary is not stored for retry.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.util.HttpClient;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryBatch;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizTraceSummaryDeliver extends Deliver {

    /**
     * An empty or null list yields "[]". Unlike BizTraceDeliver, exceptions are not caught here
     * and propagate to deliver, so one bad model drops the whole batch.
     */
    protected static String buildJson(List<BizTraceSummaryModel> models) throws JSONException, UnsupportedEncodingException, RuntimeException {
        JSONArray jsonArray = new JSONArray();

        if (models != null && models.size() > 0) {
            for (BizTraceSummaryModel model: models) {
                JSONObject json = buildBaseJson(model);
                // "rn" is the build time in milliseconds, and "pu" below overwrites the base user
                // id with Agent's current one.
                json.put("rn", URLEncoder.encode(System.currentTimeMillis() + "", "UTF-8"));
                json.put("ct", "bizlinksum");
                // "t" is sent as the string "11" here, while BizTraceDeliver puts the number 11.
                json.put("t", URLEncoder.encode(String.valueOf(11), "UTF-8"));
                json.put("pu", URLEncoder.encode(Agent.getUserId(), "UTF-8"));
                json.put("iqid", URLEncoder.encode(Agent.getIqid(), "UTF-8"));
                json.put("model", URLEncoder.encode(model.getDeviceName(), "UTF-8"));
                json.put("ntwk", model.getNetWork());
                json.put("osv", URLEncoder.encode(model.getOsVersion(), "UTF-8"));
                json.put("bizid", model.getBidId());
                json.put("ttct", model.getTotalCount());
                json.put("susct", model.getSuccessCount());
                json.put("failct", model.getFailCount());
                json.put("ttsumtv", model.getTotalInterval());
                // The average is total interval over total count, so 900 over 3 calls gives 300.
                json.put("avgtv", model.getTotalInterval() / model.getTotalCount());
                json.put("maxtv", model.getMaxInterval());

                jsonArray.put(json);
            }
        }

        return jsonArray.toString();
    }

    public static void deliver(final BizTraceSummaryBatch batch) {
        try {
            // A null batch or null list sends nothing, while an empty list still posts "[]".
            if (batch == null || batch.getSummaryModels() == null) {
                return;
            }
            final String json = buildJson(batch.getSummaryModels());

            AgentLog.errorBiz("BizTraceSumDeliver, request : " + json);

            doPostAsync(Agent.getProtocol() + "://msg.reporting.example/qos",
                    json,
                    new HttpClient.ResponseCallback() {
                        @Override
                        public void onResponse(int code) {
                            AgentLog.errorBiz("BizTraceSumDeliver, request response code : " + code);
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
