/*
 * Block listener that takes the collector's latest stack record, stamps it with both costs and
 * writes it to XLog under the BLOCK tag.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class LoggerBlockProvider implements BlockMonitor.BlockListener {

    private BlockStackCollector collector;

    LoggerBlockProvider(BlockStackCollector collector) {
        log("init LoggerBlockProvider");
        this.collector = collector;
    }

    @Override
    public void onBlock(long tcost, long ttcost) {
        // This is the collector's own shared object, so the costs are written into it in place;
        // before the first sample it is null and nothing is logged.
        JSONObject stack = collector.getStackJson();
        if (stack != null) {
            try {
                stack.put("ttcost", ttcost);
                stack.put("tcost", tcost);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XLog.logMessage("BLOCK", stack.toString());
        }
    }

    private void log(String msg) {
        DebugLog.log("BlockProvider", "BlockProvider:" + msg);
    }
}
