/*
 * Folds one business trace summary into a running aggregate kept in BizTraceSummaryStorage. The
 * constructors copy eight known fields from a map, or from the last map of a list, into a private
 * map. run then triggers a recovery check and validates and defaults those fields. It builds a
 * composite key from bizid, sub-id, data type and cache result, then loads, updates and saves the
 * counts and intervals stored under that key.
 */
package com.velreren.qyapm.agent.android.okhttp.job;

import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.store.BizTraceSummaryStorage;
import com.velreren.qyapm.agent.android.store.NetRecoveryStorage;

import java.util.HashMap;
import java.util.List;

public class BizTraceSummaryJob implements Runnable {
    /**
     * Stays empty when the list constructor gets null or an empty list, which makes isValid reject
     * it in run.
     */
    private HashMap<String, Object> summary = new HashMap<>();

    public BizTraceSummaryJob(HashMap<String, Object> traceSummary) {
        copyFields(traceSummary);
    }

    public BizTraceSummaryJob(List<HashMap<String, Object>> traceSummaries) {
        if (traceSummaries != null && traceSummaries.size() > 0) {
            copyFields(traceSummaries.get(traceSummaries.size() - 1));
        }
    }

    @Override
    public void run() {

        long timestamp = System.currentTimeMillis();

        // Unlike in BizTraceJob, the recovery check comes before the storage-enabled test, so it
        // runs even when summaries are disabled.
        NetRecoveryStorage.getInstance().checkOrSendRecovery(timestamp);

        if(!BizTraceSummaryStorage.getInstance().isEnabled()){
            return;
        }

        if (!isValid(summary)) {
            return;
        }

        // isValid has already filled in defaults, so only tsubizid can still be null here, and
        // String.valueOf then turns it into the text "null".
        String bizId = String.valueOf(summary.get("tbizid"));
        String subBizId = String.valueOf(summary.get("tsubizid"));
        String localDataType = String.valueOf(summary.get("tldtp"));
        String cacheResult = String.valueOf(summary.get("tcache"));
        long totalValue = Long.parseLong(summary.get("ttotv") + "");
        String errNo = (String) summary.get("errno");
        long businessNo = Long.parseLong(summary.get("berrno") + "");
        long transport = Long.parseLong(summary.get("tberrno") + "");

        AgentLog.debugBiz("BizTraceSummaryJob, summary info : tbizid: " + bizId + ", tsubizid: " + subBizId + ", tldtp: " + localDataType
                + ", tcache: " + cacheResult + ", tberrno: " + transport + ", errno : " + errNo + ", berrno: " + businessNo + ", ttotv: " + totalValue);

        // Durations over 20000 are discarded without touching the stored aggregate; 20000 itself
        // is accepted.
        if (totalValue > 20000L) {
            AgentLog.errorBiz("BizTraceSummaryJob, ttotv too large, value invalid !!!");
            return;
        }

        // A negative tberrno is only logged. It still differs from zero, so it counts as a failure
        // below.
        if (transport < 0) {
            AgentLog.errorBiz("BizTraceSummaryJob, tberrno not lower zero, need check !!");
        }

        // For example, tbizid "12", tsubizid "3", tldtp defaulted to -1 and tcache "1" give the
        // key "12-3--1-1".
        String summaryIndex = bizId + "-" + subBizId + "-" + localDataType + "-" + cacheResult;

        BizTraceSummaryModel dbSummary = BizTraceSummaryStorage.getInstance().load(summaryIndex);

        if (dbSummary == null) {
            dbSummary = new BizTraceSummaryModel();

            dbSummary.setTotalCount(1L);

            // A call counts as a success only when the transport code, the errno text and the
            // business code are all zero.
            if (transport == 0 && errNo.equals("0") && businessNo == 0) {
                dbSummary.setFailCount(0L);
                dbSummary.setSuccessCount(1L);
            } else {
                dbSummary.setFailCount(1L);
                dbSummary.setSuccessCount(0L);
            }

            dbSummary.setBidId(bizId);

            dbSummary.setTotalInterval(totalValue);

            dbSummary.setMaxInterval(totalValue);

        } else {
            dbSummary.setTotalCount(dbSummary.getTotalCount() + 1L);

            if (transport == 0 && errNo.equals("0") && businessNo == 0) {
                dbSummary.setSuccessCount(dbSummary.getSuccessCount() + 1L);
            } else {
                dbSummary.setFailCount(dbSummary.getFailCount() + 1L);
            }

            // For example, a stored record with total 4, interval sum 1200 and max 300 that
            // receives a failing call of 500 becomes total 5, with fail count plus one, sum 1700
            // and max 500.
            dbSummary.setTotalInterval(dbSummary.getTotalInterval() + totalValue);

            if (totalValue > dbSummary.getMaxInterval()) {
                dbSummary.setMaxInterval(totalValue);
            }
        }
        // Overwrites the id set for new records, so every saved record carries the composite key
        // rather than the bare bizid.
        dbSummary.setBidId(summaryIndex);
        BizTraceSummaryStorage.getInstance().save(summaryIndex, dbSummary);
    }

    private boolean isValid(HashMap<String, Object> summary) {

        if (summary == null) {
            return false;
        }

        if (summary.size() == 0) {
            return false;
        }

        if (isKeyMissing(this.summary, "tbizid")) {
            return false;
        }

        if (isKeyMissing(this.summary, "ttotv")) {
            return false;
        }

        // Missing error codes default to zero and missing tldtp and tcache to -1, so the key and
        // the success test always have values to read.
        if (!this.summary.containsKey("tberrno") || this.summary.get("tberrno") == null) {
            this.summary.put("tberrno", 0);
        }

        if (!this.summary.containsKey("errno") || this.summary.get("errno") == null) {
            this.summary.put("errno", "0");
        }

        if (!this.summary.containsKey("berrno") || this.summary.get("berrno") == null) {
            this.summary.put("berrno", 0);
        }

        if (!this.summary.containsKey("tldtp") || this.summary.get("tldtp") == null) {
            this.summary.put("tldtp", -1);
        }

        if (!this.summary.containsKey("tcache") || this.summary.get("tcache") == null) {
            this.summary.put("tcache", -1);
        }

        if (this.summary.get("tbizid").equals("")) {
            AgentLog.debugBiz("summary tbizid.equals(\"\"), invalid!!");
            return false;
        }

        // A ttotv of 0 is rejected, and a non-numeric one throws NumberFormatException.
        if (Long.parseLong(summary.get("ttotv") + "") == 0) {
            AgentLog.debugBiz("summary ttotv == 0L，invalid !!");
            return false;
        }

        return true;
    }

    /**
     * Source keys that are absent are stored as null entries, which is why isValid checks for null
     * values as well as for missing keys.
     */
    private void copyFields(HashMap<String, Object> traceSummary) {
        summary.put("tbizid", traceSummary.get("tbizid"));
        summary.put("errno", traceSummary.get("errno"));
        summary.put("berrno", traceSummary.get("berrno"));
        summary.put("tberrno", traceSummary.get("tberrno"));
        summary.put("ttotv", traceSummary.get("ttotv"));
        summary.put("tsubizid", traceSummary.get("tsubizid"));
        summary.put("tldtp", traceSummary.get("tldtp"));
        summary.put("tcache", traceSummary.get("tcache"));
    }

    private boolean isKeyMissing(HashMap<String, Object> summary, String targetKey) {
        if (!summary.containsKey(targetKey) || summary.get(targetKey) == null) {
            AgentLog.errorBiz("BizTraceSummaryJob, summary key: " + targetKey + " is NUlLL, invalid summary info!");
            return true;
        }
        return false;
    }
}
