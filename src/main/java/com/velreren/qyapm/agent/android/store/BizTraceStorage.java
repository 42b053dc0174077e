/*
 * Persists business trace records in a multi-process MMKV store and drains them into upload jobs.
 * save turns each map into a JSON-backed BizTraceModel parcelable stored under the given key.
 * flushIfNeeded decides when sendAll loads every entry, groups the entries into size-limited
 * BizTraceBatch jobs for JobDispatcher, and wipes the store. A native-library failure during a
 * read or write turns enabled off.
 */
package com.velreren.qyapm.agent.android.store;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.job.JobDispatcher;
import com.velreren.qyapm.agent.android.log.AgentLog;
import com.velreren.qyapm.agent.android.model.BizTraceBatch;
import com.velreren.qyapm.agent.android.model.BizTraceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BizTraceStorage extends MmkvStorage {

    private static volatile BizTraceStorage instance;
    private volatile boolean enabled = false;
    /**
     * save refuses only when the count already exceeds this, so at 1024 one more write lands and
     * the store can reach 1025 entries.
     */
    private final long maxCount = 1024;
    /**
     * Zero at start, so the first flushIfNeeded that finds any stored entry sees a huge distance
     * and sends.
     */
    private long lastSendTime = 0;

    private HashMap<String, Integer> hashes = new HashMap<>();

    /**
     * Initializes MMKV on first use with the agent context; if the native library is unavailable,
     * mmkv stays null and reads and writes do nothing.
     */
    private BizTraceStorage() {
        if (!MmkvInitializer.initialized) {
            MmkvInitializer.initialize(Agent.getContext());
        }
        if (MmkvInitializer.available) {
            mmkv = MmkvInitializer.open("apm-biz-trace", "/apm-biz-trace");
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public static BizTraceStorage getInstance() {
        if (instance == null) {
            synchronized (BizTraceStorage.class) {
                if (instance == null) {
                    instance = new BizTraceStorage();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void flushIfNeeded() {
        long count = count();
        long distance = System.currentTimeMillis() - lastSendTime;
        // Sends when more than 5 entries wait, or when at least one waits and over 120000 ms have
        // passed since the last send; e.g. 3 entries stay after 90 s and go after 130 s.
        if (count > 5L || (count > 0 && distance > 120000L)) {
            sendAll();
        }
    }

    public void saveAll(List<HashMap<String, Object>> mapList) {
        for (HashMap<String, Object> map : mapList) {
            String uuid = UUID.randomUUID().toString();
            save(uuid, map);
        }
    }

    public void save(String uuid, HashMap<String, Object> record) {
        if (record == null || record.size() == 0) {
            return;
        }
        // Runs before the uuid field is added, so the hash reflects only the caller's data.
        checkDuplicate(record);
        // This random value is separate from the storage key passed in as uuid.
        record.put("uuid", UUID.randomUUID().toString());
        long count = count();
        if (count > maxCount) {
            AgentLog.debugBiz("BizTraceStorage more than max saved count , now : " + count);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            HashMap<String, Object> baseUpMap = new HashMap<>();
            baseUpMap.putAll(record);
            for (Map.Entry<String, Object> entry : baseUpMap.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mmkv != null) {
                try {
                    BizTraceModel bizTraceModel = new BizTraceModel(jsonObject);
                    mmkv.encode(uuid, bizTraceModel);
                } catch (UnsatisfiedLinkError ule) {
                    ule.printStackTrace();
                    enabled = false;
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public BizTraceModel load(String key) {
        if (mmkv != null) {
            try {
                BizTraceModel bizTraceModel = mmkv.decodeParcelable(key, BizTraceModel.class);
                return bizTraceModel;
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
                enabled = false;
                return null;
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Warns, only with debugging on, when a map with the same hash code was saved before. Lookup
     * scans all stored values; once 2048 codes are held, new codes are no longer recorded but are
     * still checked.
     */
    private void checkDuplicate(HashMap<String, Object> data) {
        if (AgentLog.isDebugEnabled()) {
            Integer code = data.hashCode();
            if (hashes.containsValue(code)) {
                AgentLog.errorBiz("Duplicate data， please check !!!!!!!!!!!! " + data.toString());
            } else {
                if (hashes.size() < 2048) {
                    hashes.put(String.valueOf(code), code);
                }
            }
        }
    }

    /**
     * A batch is cut once the running total of getLength exceeds 524288, and the record that
     * crosses the limit joins that batch; e.g. lengths 300000 and 300000 reach 600000 and ship
     * together, so a batch can pass the limit by one record.
     */
    private void sendAll() {
        String[] keys = allKeys();
        List<BizTraceModel> objects = new ArrayList<>();
        long allSingleDataSize = 0;
        for (String key : keys) {
            BizTraceModel obj = load(key);
            if (obj == null) {
                continue;
            }
            allSingleDataSize += obj.getLength();
            objects.add(obj);
            if (allSingleDataSize > 524288L) {
                // Copied because objects is cleared right after the dispatch, and the batch must
                // keep its entries.
                ArrayList<BizTraceModel> temp = new ArrayList<>(objects);
                AgentLog.debugBiz("BizTraceJob send job to queue, more than maximum of single post, size " + temp.size());
                BizTraceBatch model = new BizTraceBatch(temp);
                JobDispatcher.dispatch(model);
                objects.clear();
                allSingleDataSize = 0;
                continue;
            }
        }
        if (objects.size() != 0 && allSingleDataSize != 0) {
            AgentLog.debugBiz("BizTraceJob send job to queue, size " + objects.size());
            BizTraceBatch model = new BizTraceBatch(objects);
            JobDispatcher.dispatch(model);
        }
        // clear removes every key, including entries that failed to load, so no entry is sent
        // twice but undecodable ones are lost.
        lastSendTime = System.currentTimeMillis();
        clear();
    }
}
