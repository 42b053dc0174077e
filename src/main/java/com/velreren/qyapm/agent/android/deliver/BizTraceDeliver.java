/*
 * Turns a batch of business-trace records into a JSON array and reports it to the QoS endpoint,
 * keeping failed reports for a later retry. buildJson merges each model's base device fields from
 * Deliver.buildBaseJson with the model's own trace JSON. deliver posts that text asynchronously
 * and, on a non-2xx response, stores it in NetRecoveryStorage. recover later re-sends stored text
 * synchronously when Agent allows recovery.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.store.NetRecoveryStorage;
import com.velreren.qyapm.agent.android.util.HttpClient;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.model.BizTraceBatch;
import com.velreren.qyapm.agent.android.model.BizTraceModel;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizTraceDeliver extends Deliver {

    /**
     * Returns "[]" when the batch or its model list is null or empty, so callers always get a JSON
     * array string. An exception thrown while building stops the loop, and the array returned then
     * holds only the records finished before it.
     */
    protected static String buildJson(final BizTraceBatch batch) {
        JSONArray jsonArray = new JSONArray();

        if (batch == null) {
            return jsonArray.toString();
        }

        try {
            if (batch.getBizTraceModels() == null || batch.getBizTraceModels().size() <= 0){
                return jsonArray.toString();
            }
            JSONObject json = null;
            JSONObject jsonBizTrace = null;
            Iterator<String> keys = null;
            // Each model gives one array element. A model whose trace JSON is null is skipped, so
            // the array can be shorter than the batch.
            for (BizTraceModel model : batch.getBizTraceModels()) {
                json = buildBaseJson(model);
                jsonBizTrace = model.getBizTraceJSON();
                if (jsonBizTrace == null) {
                    continue;
                }
                keys = jsonBizTrace.keys();
                String key;
                Object value;

                // The fixed type markers are set before the trace keys are copied, so a trace key
                // named "ct" or "t" replaces them.
                json.put("ct", "bizlink");
                json.put("t", 11);
                while (keys.hasNext()) {
                    key = keys.next();
                    value = jsonBizTrace.get(key);
                    if (value == null) {
                        continue;
                    }
                    switch (key) {
                        case "query":{
                            String query = String.valueOf(value);
                            if (query != null) {
                                // Free-text fields are cut to their first 1024 characters before
                                // URL encoding. A 3000-character message keeps 1024 characters,
                                // though its encoded form can be longer than 1024.
                                if (query.length() > 1024) {
                                    query = query.substring(0, 1024);
                                }
                                json.put(key, URLEncoder.encode(query, "UTF-8"));
                            }
                        }
                        break;
                        case "errmsg":
                        case "tberrmsg":{
                            String errmsg = String.valueOf(value);
                            if (errmsg != null) {
                                if(errmsg.length() > 1024){
                                    errmsg = errmsg.substring(0,1024);
                                }
                                json.put(key, URLEncoder.encode(errmsg, "UTF-8"));
                            }
                            break;
                        }
                        case "tbiztp":{
                            String tbiztp = String.valueOf(value);
                            if (tbiztp != null) {
                                json.put(key, URLEncoder.encode(tbiztp, "UTF-8"));
                            }
                            break;
                        }
                        // Any other key is copied without encoding, including keys that overwrite
                        // base fields such as "pu" or "os".
                        default:
                            json.put(key, value);
                    }
                }
                // A missing or unreadable "berrno" stays 0 and a missing or unreadable "code"
                // stays empty, so the clear below happens only when code is exactly "200".
                long berrno = 0;
                try {
                    if(json.has("berrno")) {
                        berrno = json.getLong("berrno");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                String code = "";
                try {
                    if(json.has("code")) {
                        code = json.getString("code");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // A successful record (code "200", berrno 0) keeps the "query" key but with an
                // empty value, so only failing records carry the query text.
                if(code.equals("200") && berrno == 0){
                    json.put("query","");
                }
                AgentLog.errorBiz("BizTraceDeliver, add json : " + json.toString());
                jsonArray.put(json);
            }
        } catch (Exception e) {
            AgentLog.errorBiz("BizTraceDeliver, request buildJsonHttp exception !!!");
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    /**
     * The payload is built once, and this same final string is what gets saved if the post fails,
     * so a recovered report matches the original text exactly.
     */
    public static void deliver(final BizTraceBatch batch) {
        try {
            final String json = buildJson(batch);
            if (json == null) {
                return;
            }

            AgentLog.errorBiz("BizTraceDeliver, request : " + json);

            doPostAsync(Agent.getProtocol() + "://msg.reporting.example/qos",
                    json,
                    new HttpClient.ResponseCallback() {
                        @Override
                        public void onResponse(int code) {
                            AgentLog.errorBiz("BizTraceDeliver, request response code : " + code);
                            // The random UUID keeps keys unique, so several failed batches do not
                            // overwrite each other in storage.
                            if (code < 200 || code > 299) {
                                // keep the failed report for later recovery
                                String key = UUID.randomUUID().toString() + "_" + "biztrace";
                                NetRecoveryStorage.getInstance().save(key, json);
                            }
                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored text synchronously, so it blocks the calling thread until the request
     * finishes. Null or empty text is ignored, and nothing is sent while Agent.isRecoveryEnabled()
     * is false.
     */
    public void recover(final String json) {
        try {
            if (null != json && !json.equals("")) {
                if (Agent.isRecoveryEnabled()){
                    AgentLog.errorBiz("BizTraceDeliver, recovery msg.reporting.example/qos " + json);
                    doPostSync(Agent.getProtocol() + "://msg.reporting.example/qos", json);
                }else{
                    AgentLog.errorBiz("BizTraceDeliver, msg.reporting.example/qos recovery switch false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
