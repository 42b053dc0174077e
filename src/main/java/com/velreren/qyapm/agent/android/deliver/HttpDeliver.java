/*
 * Turns batches of recorded HTTP requests into a JSON array of per-request records and posts them,
 * choosing the endpoint and body format by Agent.getRegion(). buildHttpJson lays each HttpModel
 * over the record from buildBaseJson, trims long text, merges caller-supplied extra JSON and
 * blanks the query for fully successful calls. sendHttp posts through doPostAsync with a callback.
 * When the response status falls outside 200–299, the callback hands the exact body to
 * NetRecoveryStorage so that recoverHttp can post it again later.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.model.HttpBatchModel;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.net.HttpEncoder;
import com.velreren.qyapm.agent.android.store.NetRecoveryStorage;
import com.velreren.qyapm.agent.android.util.HttpClient;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDeliver extends Deliver {
    /**
     * Returns the JSON text of an array with one object per model; a null or empty model list
     * gives "[]". An exception anywhere in the outer try stops the loop, and the objects added
     * before it are still returned.
     */
    protected static String buildHttpJson(HttpBatchModel batchModel) {
        JSONArray httpJsonArray = new JSONArray();

        try {
            //加入对HTTP Model的处理
            if (null != batchModel.getModels() && batchModel.getModels().size() > 0) {
                for (HttpModel model : batchModel.getModels()) {
                    JSONObject httpJson = buildBaseJson(model);
                    httpJson.put("crpo", model.getMainPlugin());
                    httpJson.put("plg", model.getPluginName());
                    httpJson.put("plgv", model.getPluginVersion());

                    httpJson.put("proto", model.getProto());
                    httpJson.put("protov", model.getProtov());
                    httpJson.put("host", model.getHost());
                    httpJson.put("port", model.getPort());
                    httpJson.put("path", model.getPath());
                    if (null != model.getQuery()) {
                        //限制url长度1024
                        if (model.getQuery().length() > 1024) {
                            // Truncation happens before encoding, so a 2000-character query keeps
                            // its first 1024 characters, and the encoded value can end up longer
                            // than 1024 once characters are escaped.
                            httpJson.put("query", URLEncoder.encode(model.getQuery().substring(0,1024),"UTF-8"));
                        } else {
                            httpJson.put("query", URLEncoder.encode(model.getQuery(),"UTF-8"));
                        }
                    }
                    httpJson.put("errno", Integer.toString(model.getErrno()));
                    if (null != model.getErrmsg()) {
                        //需要限制request error msg 长度
                        if (model.getErrmsg().length() > 1024) {
                            // Same cut as the query: at most 1024 raw characters, then
                            // URL-encoded.
                            httpJson.put("errmsg", URLEncoder.encode(model.getErrmsg().substring(0,1024),"UTF-8"));
                        } else {
                            httpJson.put("errmsg", URLEncoder.encode(model.getErrmsg(),"UTF-8"));
                        }
                    }
                    httpJson.put("server_ip", model.getServerIp());
                    httpJson.put("method", model.getMethod());
                    httpJson.put("comp", model.getCompressType());
                    httpJson.put("queue_tm", model.getQueueTm());
                    httpJson.put("dns_tm", model.getDnsTm());
                    httpJson.put("tcpconn_tm", model.getTcpTm());
                    httpJson.put("ssl_tm", model.getTslTm());
                    httpJson.put("req_tm", model.getSendRequestTm());
                    httpJson.put("wait_tm", model.getWaitResponseTm());
                    httpJson.put("resp_tm", model.getReceiveResponseTm());
                    httpJson.put("conn", model.getConnection());

                    httpJson.put("http_code", model.getHttpCode());
                    httpJson.put("req_len", model.getRequestLen());
                    httpJson.put("resp_len", model.getResponseLen());
                    httpJson.put("start_tp", model.getStartTp());
                    httpJson.put("total_tm", model.getTotalTm());
                    httpJson.put("fixed_sr", model.getFixedSample());
                    if (null != model.getApptt()) {
                        httpJson.put("apptt", model.getApptt());
                    }

                    //parse extra info
                    if (null != model.getExtraJson() && !model.getExtraJson().equals("")) {

                        try {
                            // Extra keys are copied after the standard fields, so a key that
                            // repeats a standard name replaces its value. Malformed extra JSON is
                            // logged and skipped, and the record is still sent without it.
                            JSONObject extraJsonOjb = new JSONObject(model.getExtraJson());
                            Iterator<String> it = extraJsonOjb.keys();

                            while(it.hasNext()) {
                                String key = it.next();
                                httpJson.put(key, extraJsonOjb.get(key));
                            }

                        } catch (JSONException e) {
                            AgentLog.error("HttpDeliver parse extra json error : " + e.toString());
                        }
                    }

                    // -1 means no berrno was found, which keeps the query. Only an explicit berrno
                    // of 0, together with errno 0 and http code "200", blanks it.
                    long blockErrno = -1;
                    try {
                        if (httpJson.has("berrno")) {
                            // getLong throws on a non-numeric berrno; the catch below prints it
                            // and the record is still added with its query kept.
                            blockErrno = httpJson.getLong("berrno");
                        }

                        //如果所有错误码都成功, http code 200, 去掉query
                        if (model.getErrno() == 0 && model.getHttpCode() != null
                                && model.getHttpCode().equals("200") && blockErrno == 0) {

                            httpJson.put("query", "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Region 1 sets t and ct here, replacing any values already present in the
                    // record.
                    if (Agent.getRegion() == 1) {

                        httpJson.put("t", "11");
                        httpJson.put("ct", "http_intl");

                    }
                    if (AgentLog.isDebugEnabled()) {
                        AgentLog.error("HttpDeliver, add http json to arrary  : " + httpJson.toString());
                    }

                    httpJsonArray.put(httpJson);
                }
            }


        } catch (Exception e) {

            AgentLog.error("HttpDeliver, buildJsonHttp exception !!!");
            e.printStackTrace();
        }

        return httpJsonArray.toString();
    }



    /**
     * Errors while building or posting are printed and swallowed, so callers never see a failure.
     */
    public static void sendHttp(HttpBatchModel batchModel) {
        try {

            String jsonStr = "://msg.qy.net/v5/mbd/qos_http";

            String interStr = null;
            if (Agent.getRegion() == 1) {

                jsonStr = "://msg-intl.qy.net/evt";
                // Region 1 sends the plain JSON array. Other regions send the HttpEncoder output
                // wrapped between the begin and end tags, and a null encoding ends the call with
                // nothing posted.
                interStr = buildHttpJson(batchModel);


            } else {
                String base64Str = HttpEncoder.encode(buildHttpJson(batchModel),"UTF-8");
                if (base64Str == null) {
                    return;
                }
                interStr = "---HTTP-BEGIN-TAG---" + base64Str + "---HTTP-END-TAG---";

            }


            AgentLog.error("HttpDeliver," + jsonStr + " : " + interStr);

            // A final copy is needed because interStr is assigned more than once, and the
            // anonymous callback may only capture effectively final locals.
            final String jsonMssage = interStr;

            doPostAsync(new StringBuilder().append(Agent.getScheme()).append(jsonStr).toString(), interStr,  new HttpClient.ResponseCallback() {

                @Override
                public void onResponse(int stateCode) {
                    if (stateCode < 200 || stateCode > 299) {
                        AgentLog.error("HttpDeliver, request response code : " + stateCode);

                        // Each failed batch is stored under a new random UUID name with the
                        // _httpDeliver suffix, so saved batches do not overwrite each other.
                        String fileName = UUID.randomUUID().toString() + "_httpDeliver";
                        NetRecoveryStorage.getInstance().save(fileName, jsonMssage);

                    } else {

                        AgentLog.error("HttpDeliver, request response code : " + stateCode);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null or empty content is ignored. The post is synchronous and only runs when recovery is
     * enabled; content is posted as sendHttp saved it (already between the begin and end tags).
     */
    public void recoverHttp(String content) {

        if (null == content || content.equals("")) {
            return;
        }

        // Chooses the endpoint from the current region the same way sendHttp does.
        String jsonStr = "://msg.qy.net/v5/mbd/qos_http";

        if (Agent.getRegion() == 1) {
            jsonStr = "://msg-intl.qy.net/evt";
        }

        try {

            if (Agent.isRecoveryEnabled()) {

                AgentLog.error("HttpDeliver, recovery  " + jsonStr + content);

                doPostSync(new StringBuilder().append(Agent.getScheme()).append(jsonStr).toString()
                        , content);


            } else {
                //recovery switch is false

                AgentLog.error("HttpDeliver, recovery " + jsonStr + " recovery switch false");
            }


        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
