/*
 * Builds a one-record JSON array summarizing HTTP activity from an HttpSummaryModel and posts it.
 * The record carries either a host IP or the request, error and timeout counters with their
 * top-three hosts and paths, never both, plus the summary type.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.model.HttpSummaryModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSummaryDeliver extends Deliver{

    /**
     * Stime, device name, OS version and the agent's pu and iqid must be non-null.
     * URLEncoder.encode throws on null, and the exception propagates to sendSummary.
     */
    protected static String buildSummaryJson(HttpSummaryModel summaryModel) throws JSONException, UnsupportedEncodingException {

        JSONArray httpSumJsonArray = new JSONArray();

        JSONObject httpSumJson = buildBaseJson(summaryModel);

        // Numbers are turned into strings before encoding. Digits pass through URLEncoder
        // unchanged, so a count of 42 is sent as the string "42".
        long rn = System.currentTimeMillis();
        httpSumJson.put("rn", URLEncoder.encode("" + rn,"UTF-8"));
        httpSumJson.put("stime", URLEncoder.encode(summaryModel.getStime(), "UTF-8"));
        httpSumJson.put("ct", "reqnwk");
        httpSumJson.put("t", URLEncoder.encode("11", "UTF-8"));
        httpSumJson.put("pu", URLEncoder.encode(Agent.getPu(), "UTF-8"));
        httpSumJson.put("iqid", URLEncoder.encode(Agent.getIqid(), "UTF-8"));
        httpSumJson.put("model", URLEncoder.encode(summaryModel.getDeviceName(), "UTF-8"));
        httpSumJson.put("ntwk", summaryModel.getNetWork());
        httpSumJson.put("osv", URLEncoder.encode(summaryModel.getOsVersion(), "UTF-8"));

        // A non-null host IP selects the per-host form and skips every counter; otherwise the
        // counters and top-three lists are sent without host_ip.
        if (summaryModel.getHostIP() != null) {
            httpSumJson.put("host_ip", summaryModel.getHostIP());
        } else {
            httpSumJson.put("req_t", URLEncoder.encode("" + summaryModel.getReqTimes(), "UTF-8"));
            httpSumJson.put("req_er_t", URLEncoder.encode("" + summaryModel.getReqErrorTimes(), "UTF-8"));

            httpSumJson.put("req_ot_t", URLEncoder.encode("" + summaryModel.getReqTimeoutTimes(), "UTF-8"));

            httpSumJson.put("c_e_t_t3", URLEncoder.encode("" + summaryModel.getContinuousErrorTimeTop3(), "UTF-8"));
            httpSumJson.put("er_host3", summaryModel.getErrorHostTop3());
            httpSumJson.put("er_path3", summaryModel.getErrorPathTop3());

            httpSumJson.put("c_o_t_t3", URLEncoder.encode("" + summaryModel.getContinuousTimeoutTop3(), "UTF-8"));
            httpSumJson.put("ot_host3", summaryModel.getTimeoutHostTop3());
            httpSumJson.put("ot_path3", summaryModel.getTimeoutPathTop3());
        }
        httpSumJson.put("type_su", summaryModel.getSummaryType());

        httpSumJsonArray.put(httpSumJson);

        return httpSumJsonArray.toString();
    }



    /**
     * Build or post errors are printed and swallowed.
     */
    public static void sendSummary(HttpSummaryModel summaryModel) {
        try {

            String httpJson = buildSummaryJson(summaryModel);

            doPost(new StringBuilder().append(Agent.getScheme()).append("://msg.qy.net/qos").toString(), httpJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
