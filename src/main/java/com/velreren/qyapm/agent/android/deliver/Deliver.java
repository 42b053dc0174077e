/*
 * Base class for the reporters in this package. buildBaseJson fills the device and app fields
 * common to their reports, and the four post helpers send a payload through the HttpClient
 * singleton. Subclasses build their JSON on top of buildBaseJson and pick a helper by whether they
 * need a response callback, a blocking call or no logging.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.util.HttpClient;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.logger.LogManager;
import com.velreren.qyapm.agent.android.model.BaseModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Deliver {

    /**
     * The free-text fields os, brand and ua_model are URL-encoded, and the others are stored as
     * returned.
     */
    protected static JSONObject buildBaseJson(BaseModel baseModel) throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();

        json.put("p1", baseModel.getPlatform());
        json.put("u", baseModel.getDeviceId());
        json.put("qyidv2", baseModel.getQyidv2());
        json.put("pu", baseModel.getUserId());
        json.put("os", URLEncoder.encode(baseModel.getOsVersion(), "UTF-8"));
        json.put("v", baseModel.getAppVersion());
        json.put("pchv", baseModel.getPatchVersion());
        json.put("arch", baseModel.getArch());
        json.put("mkey", baseModel.getChannelId());
        json.put("net_work", baseModel.getNetWork());
        json.put("brand", URLEncoder.encode(baseModel.getDeviceBrand(),"UTF-8"));
        json.put("ua_model", URLEncoder.encode(baseModel.getDeviceName(),"UTF-8"));

        // These four fields are added only when non-empty, so an absent value never appears as an
        // empty key.
        if (!baseModel.getCpu().isEmpty()) {
            json.put("cpu", baseModel.getCpu());
        }
        if (!baseModel.getTmem().isEmpty()) {
            json.put("tmem", baseModel.getTmem());
        }
        if (!baseModel.getTmemh().isEmpty()) {
            json.put("tmemh", baseModel.getTmemh());
        }

        if (!baseModel.getGraykey().isEmpty()) {
            json.put("graykey", baseModel.getGraykey());
        }

        return json;
    }

    /**
     * Sends the body as "msg=" followed by the JSON text unchanged, with no encoding of the JSON
     * at this level.
     */
    protected static void doPost(String url, String msg) {
        try {
            LogManager.error("[Deliver]: send reporter: " + url + " : " + msg);
            AgentLog.info("Deliver.DoPost()");
            HttpClient.getInstance().post(url, "msg="+msg, null);
        } catch (Exception e) {
            e.printStackTrace();
            AgentLog.info("Deliver.DoPost() exception:" + e.getMessage());
        }
    }

    /**
     * Works like doPost but passes the callback, which subclasses use to act on the status code.
     */
    protected static void doPostAsync(String url, String msg, HttpClient.ResponseCallback callback) {
        try {
            LogManager.error("[Deliver]: send reporter: " + url + " : " + msg);
            AgentLog.info("Deliver.DoPost()");
            HttpClient.getInstance().post(url, "msg="+msg, null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            AgentLog.info("Deliver.DoPost() exception:" + e.getMessage());
        }
    }

    /**
     * Uses request with "POST" instead of post, and swallows every exception without logging.
     */
    protected static void doPostSync(String url, String msg) {
        try {
            LogManager.error("[Deliver]: send reporter: " + url + " : " + msg);
            AgentLog.info("Deliver.DoPostSync()");
            HttpClient.getInstance().request(url, "POST", "msg="+msg, null);
        } catch (Exception e) {
        }
    }

    /**
     * Sends without logging the payload and ignores every failure.
     */
    protected static void doPostQuiet(String url, String msg) {
        try {
            HttpClient.getInstance().post(url, "msg="+msg, null);
        } catch (Exception e) {
        }
    }
}
