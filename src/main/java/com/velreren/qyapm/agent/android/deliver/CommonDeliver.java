/*
 * Sends caller-supplied key/value data, merged with the base device fields, to a URL carried by
 * the model, and can keep failed sends for a later retry. buildJson produces a one-element JSON
 * array. deliver posts it asynchronously and saves it to NetRecoveryStorage on a non-2xx response
 * when the model's recovery flag is 1. recover re-posts saved text to a given URL.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.store.NetRecoveryStorage;
import com.velreren.qyapm.agent.android.util.HttpClient;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.model.CommonModel;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDeliver extends Deliver {
    /**
     * A null model or any failure while building is caught and logged, leaving "[]" as the result.
     */
    protected static String buildJson(CommonModel model) {
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject json = buildBaseJson(model);
            json.put("crpo", model.getMainPlugin());
            json.put("plg", model.getPluginName());
            json.put("plgv", model.getPluginVersion());

            if (model.getCommonDataJson() != null) {
                JSONObject commonDataJson = model.getCommonDataJson();
                Iterator<String> keys = commonDataJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is read as a string and URL-encoded, and a key matching a base
                    // field such as "pu" replaces that field.
                    String value = commonDataJson.getString(key);
                    json.put(key, URLEncoder.encode(value, "UTF-8"));

                }
            }
            jsonArray.put(json);
        } catch (Exception e) {
            AgentLog.errorDeliver("CommonDeliver, request buildJsonHttp exception !!!");
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public static void deliver(final CommonModel model) {
        try {
            // The JSON is built before the null check, which is harmless for a null model because
            // buildJson then returns "[]". A null URL stops delivery before any request is made.
            final String json = buildJson(model);
            if ( model == null || model.getUrl() == null) {
                AgentLog.errorDeliver("CommonDeliver, url is null!");
                return;
            }

            // Both values are copied into finals so the response callback can use them after
            // deliver returns.
            final int recoveryFail = model.isRecoveryFail();
            final String url = model.getUrl();

            AgentLog.errorDeliver("CommonDeliver, url : " + url);
            AgentLog.errorDeliver("CommonDeliver, request : " + json);

            doPostAsync(url,
                    json,new HttpClient.ResponseCallback() {
                        @Override
                        public void onResponse(int code) {
                            AgentLog.errorBiz("CommonDeliver, request response code : " + code);
                            if (code < 200 || code > 299) {
                                if (recoveryFail == 1){
                                    // The URL leads the key, so the stored entry records where the
                                    // text was going. The UUID keeps repeated failures to the same
                                    // URL apart.
                                    String key = url + "_" + UUID.randomUUID().toString() + "_" + "commonDeliver";
                                    NetRecoveryStorage.getInstance().save(key, json);
                                }
                            }
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs synchronously and blocks the caller. Null or empty text is skipped, and nothing is sent
     * while recovery is disabled.
     */
    public void recover(final String url ,final String json) {
        try {
            if (null != json && !json.equals("")) {
                if (Agent.isRecoveryEnabled()){
                    AgentLog.errorBiz("CommonDeliver, recovery " + url + json);
                    doPostSync(url, json);
                }else{
                    AgentLog.errorBiz("CommonDeliver, msg.reporting.example/qos recovery switch false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
