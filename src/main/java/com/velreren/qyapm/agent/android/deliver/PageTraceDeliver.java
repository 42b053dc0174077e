/*
 * Posts page timing records to one page-start endpoint and tells three kinds apart by pagetype: 0
 * for a page start, 1 for a start that also carries the host of a page URL, and 2 for a page
 * trace. All three methods share the same gate. When the agent is blocked they skip every check
 * and send. Otherwise they need the agent enabled, both trace switches on, a nonzero sample rate
 * and a passing draw from the shared Random.
 */
package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.logger.LogManager;
import com.velreren.qyapm.agent.android.model.PageTraceModel;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTraceDeliver extends Deliver {
    private static Random random = new Random();

    protected static String buildPageJson(PageTraceModel pageModel) throws JSONException, UnsupportedEncodingException {
        JSONObject httpJson = buildBaseJson(pageModel);

        httpJson.put("crpo", pageModel.getMainPlugin());
        httpJson.put("plg", pageModel.getPluginName());
        httpJson.put("plgv", pageModel.getPluginVersion());

        httpJson.put("pagename", pageModel.getPageName());
        httpJson.put("total_tm", pageModel.getTotalTime());
        // start_tp and pagetype are both fixed to 0 for this plain page-start form.
        httpJson.put("start_tp", 0);
        httpJson.put("pagetype", 0);

        JSONArray httpJsonArray = new JSONArray();
        httpJsonArray.put(httpJson);

        return httpJsonArray.toString();
    }

    public static void deliverPageStart(String pageName, long totalTime) {
        try {
            // Checks run only when the agent is not blocked; a blocked agent reaches the send
            // unconditionally.
            if(!Agent.isBlocked()) {
                if (!Agent.isEnabled() || !Agent.isTraceSwitchOn() || !Agent.isPageTraceOn()) {
                    return;
                }

                // A zero rate returns before drawing, so no random number is consumed.
                if (Agent.getSampleRate() == 0) {
                    return;
                }

                // nextInt(base) is uniform over 0..base-1, and the record is kept only when the
                // draw is below the rate, so rate 10 with base 100 sends about 10 in 100 calls. A
                // base of zero or less makes nextInt throw, which the empty catch swallows.
                if (random.nextInt(Agent.getSampleBase()) >= Agent.getSampleRate()) {
                    return;
                }
            }

            LogManager.error(String.format("[trace_deliver]: send %s: %d ms", pageName, totalTime));

            PageTraceModel pageTraceModel = new PageTraceModel(pageName, totalTime);

            String jsonMessage = buildPageJson(pageTraceModel);

            doPost(new StringBuilder().append(Agent.getScheme()).append("://msg.qy.net/v5/mbd/qos_pagestart").toString(), jsonMessage);
        } catch (Exception e) {

        }
    }

    /**
     * Builds its record inline rather than through buildPageJson so that it can add pageinfo and
     * use pagetype 1.
     */
    public static void deliverPageStartWithUrl(String pageName, String pageInfo, long totalTime) {
        try {
            if(!Agent.isBlocked()) {
                if (!Agent.isEnabled() || !Agent.isTraceSwitchOn() || !Agent.isPageTraceOn()) {
                    return;
                }

                if (Agent.getSampleRate() == 0) {
                    return;
                }

                if (random.nextInt(Agent.getSampleBase()) >= Agent.getSampleRate()) {
                    return;
                }
            }

            PageTraceModel pageTraceModel = new PageTraceModel(pageName, totalTime);

            JSONObject httpJson = buildBaseJson(pageTraceModel);

            httpJson.put("crpo", pageTraceModel.getMainPlugin());
            httpJson.put("plg", pageTraceModel.getPluginName());
            httpJson.put("plgv", pageTraceModel.getPluginVersion());

            httpJson.put("pagetype", 1);
            httpJson.put("pagename", pageName);
            // Only the host part of the URL is sent. A malformed or null pageInfo throws, the
            // catch swallows it, and nothing is posted.
            String host = (new URL(pageInfo)).getHost();
            httpJson.put("pageinfo", host);
            httpJson.put("total_tm", totalTime);
            httpJson.put("start_tp", 0);

            JSONArray httpJsonArray = new JSONArray();
            httpJsonArray.put(httpJson);

            String jsonMessage = httpJsonArray.toString();

            doPost(new StringBuilder().append(Agent.getScheme()).append("://msg.qy.net/v5/mbd/qos_pagestart").toString(), jsonMessage);
        } catch (Exception e) {

        }
    }

    /**
     * Same gate as the page-start methods, but the record is marked pagetype 2.
     */
    public static void deliverPageTrace(String pageName, long totalTime) {
        try {
            if(!Agent.isBlocked()) {
                if (!Agent.isEnabled() || !Agent.isTraceSwitchOn() || !Agent.isPageTraceOn()) {
                    return;
                }

                if (Agent.getSampleRate() == 0) {
                    return;
                }

                if (random.nextInt(Agent.getSampleBase()) >= Agent.getSampleRate()) {
                    return;
                }
            }

            LogManager.error(String.format("[trace_deliver]: send %s: %d ms", pageName, totalTime));

            PageTraceModel pageTraceModel = new PageTraceModel(pageName, totalTime);

            JSONObject httpJson = buildBaseJson(pageTraceModel);

            httpJson.put("crpo", pageTraceModel.getMainPlugin());
            httpJson.put("plg", pageTraceModel.getPluginName());
            httpJson.put("plgv", pageTraceModel.getPluginVersion());

            httpJson.put("pagetype", 2);
            httpJson.put("total_tm", totalTime);
            httpJson.put("start_tp", 0);
            httpJson.put("pagename", pageName);

            JSONArray httpJsonArray = new JSONArray();
            httpJsonArray.put(httpJson);

            String jsonMessage = httpJsonArray.toString();

            doPost(new StringBuilder().append(Agent.getScheme()).append("://msg.qy.net/v5/mbd/qos_pagestart").toString(), jsonMessage);
        } catch (Exception e) {

        }
    }

}
