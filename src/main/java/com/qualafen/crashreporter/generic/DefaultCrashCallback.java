/*
 * Callback that build installs when none was set: it logs each crash's type and log path, declines
 * reporting, and returns no extra JSON.
 */
package com.qualafen.crashreporter.generic;

import com.qualafen.crashreporter.utils.DebugLog;

import org.json.JSONObject;

public class DefaultCrashCallback implements ICrashCallback {

    @Override
    public void onCrash(JSONObject json, int type, String logPath) {
        DebugLog.log("Xcrash.callback", "crash happened:", type, logPath);
    }

    @Override
    public boolean shouldReport() {
        return false;
    }

    @Override
    public JSONObject collectExtra(String logPath, boolean isJson, int type) {
        return null;
    }
}
