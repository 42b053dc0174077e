/*
 * Filters business trace maps and stores them on a background thread. A job is built from one map
 * or a list. run then checks that storage is enabled, triggers a recovery check, tags the traces
 * with sampling flags and saves the whole batch through BizTraceStorage when the Agent switches or
 * the sample list allow it. Sampling and the error test look only at the last trace in the batch.
 */
package com.velreren.qyapm.agent.android.okhttp.job;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.store.BizTraceStorage;
import com.velreren.qyapm.agent.android.store.NetRecoveryStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BizTraceJob implements Runnable {

    /**
     * Holds the caller's own maps rather than copies, so the flags written in run also appear in
     * the caller's maps.
     */
    private List<HashMap<String, Object>> traces = new ArrayList<>();

    /**
     * Insert single biz trace
     *
     * @param traceData
     */
    public BizTraceJob(HashMap<String, Object> traceData) {
        if (traceData != null && traceData.size() > 0) {
            traces.add(traceData);
        } else {
            AgentLog.debugBiz("BizTraceJob, biz trace data null or size == 0 !!!");
        }
    }

    /**
     * Insert multi biz traces.
     *
     * @param traceData
     */
    public BizTraceJob(List<HashMap<String, Object>> traceData) {
        if (traceData != null && traceData.size() > 0) {
            traces.addAll(traceData);
        } else {
            AgentLog.debugBiz("BizTraceJob, biz trace data null or size == 0 !!!");
        }
    }

    @Override
    public void run() {

        if (traces.size() == 0) {
            AgentLog.debugBiz("BizTraceJob, biz trace data size == 0 !!");
            return;
        }

        if (!BizTraceStorage.getInstance().isEnabled()) {
            AgentLog.debugBiz("BizTraceJob, mmkv not enable!!");
            return;
        }

        long timeStamp = System.currentTimeMillis();

        // The recovery check runs before any sampling decision, so it happens even when nothing is
        // saved.
        NetRecoveryStorage.getInstance().checkOrSendRecovery(timeStamp);

        /**
         * Check if biz trace was sampled
         */
        boolean isAllError = isNoError(traces.get(traces.size() - 1));
        // isAllError is true when the last trace has no nonzero tberrno or berrno. isSampled is
        // true when that trace's tbizid, or "0" if it is absent, is in the Agent sample list.
        boolean isSampled = isSampled(getBizId(traces.get(traces.size() - 1)));

        // Every trace gets tsample "1" when the global rate switch is on or the batch is sampled;
        // lowsample "1" is added only when the sample list matched.
        if (Agent.isBizTraceRateOn() || isSampled) {
            for (HashMap<String, Object> trace : traces) {
                trace.put("tsample", "1");
                if (isSampled) {
                    trace.put("lowsample", "1");
                }
                if (trace.containsKey("host") && trace.containsKey("path")) {
                    AgentLog.debug("BizTrace job : host: " + trace.get("host") + ", path:" + trace.get("path"));
                } else {
                    AgentLog.debug("BizTrace job : do not have host or path");
                }
            }
        }

        BizTraceStorage.getInstance().flushIfNeeded();

        /**
         * Judge if biz trace should report or not
         * 是否采样（全局采样 tsample， 特定id采样 lowsample
         * + 全错误上报
         */

        if (isAllError) {
            // When the last trace has no error, saving needs the global rate switch or a sample
            // list match.
            if (Agent.isBizTraceRateOn() || isSampled) {
                BizTraceStorage.getInstance().saveAll(traces);
            } else {
                AgentLog.debugBiz("BizTraceJob, apm biz trace rate switch : false");
            }
        } else {
            // An erroring batch is saved when the all-error switch is on even if it is unsampled,
            // for example a trace with tberrno 5 whose tbizid is not in the list.
            if (Agent.isAllErrorSwitchOn()) {
                BizTraceStorage.getInstance().saveAll(traces);
            } else if (Agent.isBizTraceRateOn() || isSampled) {
                BizTraceStorage.getInstance().saveAll(traces);
            } else {
                AgentLog.debugBiz("BizTraceJob, apm biz trace rate switch : false ; all error switch : false");
            }
        }
    }

    /**
     * 根据bizid判断是否采样
     * @param  bizId  业务id
     * @return true or false
     */
    public boolean isSampled(String bizId) {
        // Without a sample list every id counts as unsampled; with one, the answer is plain
        // membership of the given id.
        if (Agent.hasSampleList()) {
            List<String> sampleList = Agent.getSampleList();
            if (sampleList.contains(bizId)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private String getBizId(HashMap<String, Object> trace) {
        String bizId;
        if (trace.containsKey("tbizid") && trace.get("tbizid") != null) {
            bizId = (String) trace.get("tbizid");
        } else {
            // A missing or null tbizid falls back to "0", which is then matched against the sample
            // list like any other id.
            bizId = "0";
        }
        return bizId;
    }

    private boolean isNoError(HashMap<String, Object> trace) {
        boolean noError;
        boolean isNewBizErrorNoError;
        if (!trace.containsKey("tberrno") || trace.get("tberrno") == null) {
            isNewBizErrorNoError = true;
        } else if (Long.parseLong(String.valueOf(trace.get("tberrno"))) == 0L) {
            isNewBizErrorNoError = true;
        } else {
            isNewBizErrorNoError = false;
        }
        boolean isOldBusinessErrorNoError;
        if (!trace.containsKey("berrno") || trace.get("berrno") == null) {
            isOldBusinessErrorNoError = true;
        } else if (Long.parseLong(String.valueOf(trace.get("berrno"))) == 0) {
            isOldBusinessErrorNoError = true;
        } else {
            isOldBusinessErrorNoError = false;
        }
        // Both codes must be absent or zero; for example, tberrno 0 with berrno 3 gives false.
        noError = isNewBizErrorNoError && isOldBusinessErrorNoError;
        return noError;
    }
}
