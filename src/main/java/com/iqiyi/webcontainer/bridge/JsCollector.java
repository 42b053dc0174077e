/*
 * Receives callbacks from page script and writes them into the DownloadInfo returned by
 * DelegateManager.getShareBridge; every method does nothing when that is null. Script errors are
 * appended to htmlErrors, navigation timing fills the phase durations, and resource timing builds
 * a list of name and duration pairs.
 */
package com.iqiyi.webcontainer.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.delegate.DelegateManager;
import com.iqiyi.webcontainer.model.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS object "qyJsCollector": the page's script errors and timings (injected by
 * CustomWebViewClient) go into the page record that the QoS pingback reports.
 */
public class JsCollector {
    /**
     * The context is not kept.
     */
    public JsCollector(Context context) {
    }

    @JavascriptInterface
    public void jserror(String msg, String script, String line, String col, String stack) {
        DownloadInfo info = DelegateManager.getInstance().getShareBridge();
        if (info != null) {
            // Stored as msg|script|line|col; the stack is dropped.
            info.htmlErrors.add(msg + "|" + script + "|" + line + "|" + col);
        }
    }

    @JavascriptInterface
    public void jstiming(String url, String timing) {
        DownloadInfo info = DelegateManager.getInstance().getShareBridge();
        if (info == null || timing == null) {
            return;
        }
        try {
            JSONObject t = new JSONObject(timing);
            // Each figure is the difference of two timing marks. optLong gives 0 for a missing
            // key, so a missing start mark makes the figure equal to the end mark itself. Example:
            // domLoading 1500 with navigationStart 1000 gives whiteScreenTime "500".
            long start = t.optLong("navigationStart");
            info.dnsTime = String.valueOf(t.optLong("domainLookupEnd") - t.optLong("domainLookupStart"));
            info.tcpTime = String.valueOf(t.optLong("connectEnd") - t.optLong("connectStart"));
            info.requestTime = String.valueOf(t.optLong("responseStart") - t.optLong("requestStart"));
            info.responseTime = String.valueOf(t.optLong("responseEnd") - t.optLong("responseStart"));
            info.domTime = String.valueOf(t.optLong("domComplete") - t.optLong("domLoading"));
            info.whiteScreenTime = String.valueOf(t.optLong("domLoading") - start);
            info.loadTime = String.valueOf(t.optLong("loadEventEnd") - t.optLong("loadEventStart"));
            // totalTime runs from navigationStart to loadEventEnd, while loadTime covers only the
            // load event itself.
            info.totalTime = String.valueOf(t.optLong("loadEventEnd") - start);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so on bad JSON no timing field is
            // changed and only this error entry is added.
            info.htmlErrors.add("timing|" + url);
        }
    }

    @JavascriptInterface
    public void resourceTiming(String url, String entries) {
        DownloadInfo info = DelegateManager.getInstance().getShareBridge();
        if (info == null || entries == null) {
            return;
        }
        try {
            JSONArray list = new JSONArray(entries);
            StringBuilder times = new StringBuilder();
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                // Entries without initiatorType are skipped. Each kept entry adds its name, a
                // colon, the rounded duration and a trailing comma, e.g. a.js with 12.6 gives
                // "a.js:13,".
                if (entry != null && entry.has("initiatorType")) {
                    times.append(entry.optString("name")).append(':').append(Math.round(entry.optDouble("duration"))).append(',');
                }
            }
            // Replaces any earlier list rather than appending to it; an empty array leaves an
            // empty string.
            info.resourceLoadTimes = times.toString();
        } catch (JSONException e) {
            info.htmlErrors.add("resource|" + url);
        }
    }
}
