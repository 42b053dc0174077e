/*
 * Three hooks: a crash notice with JSON, a type and a log path; a report decision; and extra JSON
 * for a log.
 */
package com.qualafen.crashreporter.generic;

import org.json.JSONObject;

public interface ICrashCallback {

    void onCrash(JSONObject json, int type, String logPath);

    boolean shouldReport();

    JSONObject collectExtra(String logPath, boolean isJson, int type);

}
