/*
 * Reports a detected memory leak. deliverLeakInfo copies a MemLeakRecord into a LeakInfoModel,
 * buildLeakJson lays it over the base record with fixed type markers, and the one-element array is
 * posted.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.logger.LogManager;
import com.velreren.qyapm.agent.android.model.LeakInfoModel;
import com.velreren.qyapm.agent.android.monitor.MemLeakRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeakInfoDeliver extends Deliver {
    /**
     * t, ct and diy_memtype are constants, so every leak report carries the same type markers.
     * Leak info and pname are optional and are URL-encoded only when present.
     */
    protected static String buildLeakJson(LeakInfoModel leakInfoModel) throws JSONException, UnsupportedEncodingException {

        JSONObject leakJson = buildBaseJson(leakInfoModel);
        leakJson.put("t", "9");
        leakJson.put("ct", "memleaks");
        leakJson.put("crpo", leakInfoModel.getMainPlugin());
        leakJson.put("crplg", leakInfoModel.getPluginName());
        leakJson.put("crplgv", leakInfoModel.getPluginVersion());

        leakJson.put("diy_memtype", "1");
        leakJson.put("diy_leaktype", leakInfoModel.getLeakType());
        leakJson.put("diy_tmem", leakInfoModel.getTotalMem());
        leakJson.put("diy_umem", leakInfoModel.getUsedMem());
        if (null != leakInfoModel.getLeakInfo()) {
            leakJson.put("diy_leakinfo", URLEncoder.encode(leakInfoModel.getLeakInfo(), "UTF-8"));
        }

        if (null != leakInfoModel.getPname()) {
            leakJson.put("pname", URLEncoder.encode(leakInfoModel.getPname(),"UTF-8"));
        }
        JSONArray leakJsonArray = new JSONArray();
        leakJsonArray.put(leakJson);

        return leakJsonArray.toString();
    }

    public static void deliverLeakInfo(MemLeakRecord leakRecord) {


        try {

            LogManager.error(String.format("[leakInfo_deliver]: send %s", leakRecord.getLeakInfo()));

            // Arguments follow the LeakInfoModel constructor order: pname, leak info, leak type,
            // total memory and used memory.
            LeakInfoModel leakInfoModel = new LeakInfoModel(leakRecord.getPname(), leakRecord.getLeakInfo(), leakRecord.getLeakType(), leakRecord.getTotalMem(), leakRecord.getUsedMem());

            // Any exception from building or posting is swallowed without logging, so a failed
            // report is simply dropped.
            String jsonMessage = buildLeakJson(leakInfoModel);

            doPost(new StringBuilder().append(Agent.getScheme()).append("://msg.qy.net/qos").toString(), jsonMessage);

        } catch (Exception e) {

        }
    }

}
