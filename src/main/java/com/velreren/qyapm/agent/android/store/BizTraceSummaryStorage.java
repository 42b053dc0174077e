/*
 * Keeps business trace summaries in a second MMKV store beside the trace store and uploads them in
 * batches of up to 50. Creating the singleton immediately drains anything stored earlier: sendAll
 * loads each key, dispatches BizTraceSummaryBatch jobs through JobDispatcher, then clears the
 * store. save writes parcelables until the cap is passed, and native-library failures in save or
 * load turn enabled off.
 */
package com.velreren.qyapm.agent.android.store;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.job.JobDispatcher;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryBatch;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;

import java.util.ArrayList;
import java.util.List;

public class BizTraceSummaryStorage extends MmkvStorage {

    private static volatile BizTraceSummaryStorage instance;
    private volatile boolean enabled = false;

    private BizTraceSummaryStorage() {
        if (!MmkvInitializer.initialized) {
            MmkvInitializer.initialize(Agent.getContext());
        }
        if (MmkvInitializer.available) {
            // Uses the same directory as the trace store but a different ID, so the two keep
            // separate stores.
            mmkv = MmkvInitializer.open("apm-biz-trace-sum", "/apm-biz-trace");
            // Runs during construction, so the first getInstance call uploads summaries left from
            // earlier sessions before any new save.
            try {
                sendAll();
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
                enabled = false;
            }
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public static BizTraceSummaryStorage getInstance() {
        if (instance == null) {
            synchronized (BizTraceSummaryStorage.class) {
                if (instance == null) {
                    instance = new BizTraceSummaryStorage();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void save(String uuid, BizTraceSummaryModel record) {
        if (mmkv != null) {
            try {
                // Checked before writing, so with count at 1024 one more write still lands and the
                // store can hold 1025 entries.
                if (mmkv.count() > 1024) {
                    return;
                }
                mmkv.encode(uuid, record);
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
                enabled = false;
            }
        }
    }

    public BizTraceSummaryModel load(String key) {
        if (mmkv != null) {
            try {
                BizTraceSummaryModel record = mmkv.decodeParcelable(key, BizTraceSummaryModel.class);
                return record;
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
                enabled = false;
                return null;
            }
        }
        return null;
    }

    /**
     * A counter cuts batches of exactly 50: with 120 keys, jobs of 50 and 50 go out inside the
     * loop and the last 20 after it, then every key is cleared.
     */
    private void sendAll() {
        String[] keys = allKeys();
        if (keys != null && keys.length > 0) {
            int count = 0;
            List summaryList = new ArrayList<>();
            for (String key : keys) {
                count++;
                summaryList.add(load(key));
                if (count >= 50) {
                    AgentLog.debugBiz("BizSummaryStorage, send job to queue, more than maximum of single post, size " + 50);
                    // Copied because summaryList is cleared right after the job is dispatched.
                    ArrayList<BizTraceSummaryModel> temp = new ArrayList<>(summaryList);
                    BizTraceSummaryBatch model = new BizTraceSummaryBatch(temp);
                    JobDispatcher.dispatch(model);
                    summaryList.clear();
                    count = 0;
                }
            }
            if (summaryList.size() != 0) {
                BizTraceSummaryBatch model = new BizTraceSummaryBatch(summaryList);
                AgentLog.debugBiz("BizSummaryStorage, send job to queue, size " + summaryList.size());
                JobDispatcher.dispatch(model);
            }
            clear();
        }
    }
}
