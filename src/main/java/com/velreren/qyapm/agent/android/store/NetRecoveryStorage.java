/*
 * Keeps request payloads whose upload failed in an MMKV store and replays them on a background
 * thread. Callers save under keys that name their source. checkOrSendRecovery waits out a delay
 * counted from singleton creation, then starts one thread that routes each stored entry to the
 * matching deliverer and removes it. The synchronized check and the started flag let only one
 * replay thread launch.
 */
package com.velreren.qyapm.agent.android.store;

import com.velreren.qyapm.agent.android.Agent;
import com.velreren.qyapm.agent.android.deliver.BizTraceDeliver;
import com.velreren.qyapm.agent.android.deliver.CommonDeliver;
import com.velreren.qyapm.agent.android.deliver.HttpDeliver;
import com.velreren.qyapm.agent.android.log.AgentLog;

public class NetRecoveryStorage extends MmkvStorage {

    private static volatile NetRecoveryStorage instance;
    private volatile boolean enabled = false;

    /**
     * save refuses only once count exceeds this, so up to 2049 entries can be held.
     */
    private static long maxCount = 2048L;
    private final long checkIntervalMs = 10 * 1000;
    private static long lastCheckTime = 0;
    private boolean started = false;

    private NetRecoveryStorage() {
        if (!MmkvInitializer.initialized) {
            MmkvInitializer.initialize(Agent.getContext());
        }
        if (MmkvInitializer.available) {
            mmkv = MmkvInitializer.open("apm-network-recovery", "/apm-network");
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public static NetRecoveryStorage getInstance() {
        if (instance == null) {
            synchronized (NetRecoveryStorage.class) {
                if (instance == null) {
                    // Set when the singleton is created, which starts the 10-second wait before
                    // recovery may run.
                    lastCheckTime = System.currentTimeMillis();
                    instance = new NetRecoveryStorage();
                }
            }
        }
        return instance;
    }

    /**
     * key 需包含可区分数据来源的前缀（biztrace、httpDeliver、commonDeliver）
     */
    public void save(String key, String data) {
        // Nothing is persisted while the agent's recovery switch is off.
        if (!Agent.isNetworkFailRecoverySwitch()) {
            AgentLog.debug("NetRecoveryStorage isNetworkFailRecoverySwitch false");
            return;
        }
        long count = count();
        if (count > maxCount) {
            AgentLog.debug("Http fail data more than " + maxCount + " , do not saved!!");
            return;
        }
        if (mmkv != null) {
            try {
                mmkv.encode(key, data);
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
                enabled = false;
            }
        }
    }

    public String load(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeString(key);
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
                enabled = false;
                return null;
            }
        }
        return null;
    }

    /**
     * started is set after the thread launches and is never cleared here, so later calls return at
     * once. A call within 10 s of creation does nothing and leaves the launch to a later call.
     */
    public synchronized void checkOrSendRecovery(final long ts) {
        if (started) {
            return;
        }
        // A ts of 0 means the current time; e.g. with creation at t and ts = t + 15000, the 10000
        // ms interval has passed and the thread starts.
        long time = (ts == 0 ? System.currentTimeMillis() : ts);
        if (!started && time - lastCheckTime > checkIntervalMs) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The key list is taken once, so entries saved while the thread runs are not
                    // handled by this run.
                    String[] keys = allKeys();
                    if (keys != null && keys.length > 0) {
                        for (String key : keys) {
                            // The checks run in this order, so a key that holds more than one
                            // source marker goes to the first match.
                            if (key.contains("biztrace")) {
                                AgentLog.error("NetRecoveryStorage checkOrSendRecovery biztrace");
                                BizTraceDeliver deliver = new BizTraceDeliver();
                                String data = load(key);
                                if (data != null) {
                                    deliver.recover(data);
                                }
                            } else if (key.contains("httpDeliver")) {
                                AgentLog.error("NetRecoveryStorage checkOrSendRecovery http");
                                HttpDeliver deliver = new HttpDeliver();
                                String data = load(key);
                                if (data != null) {
                                    deliver.recoverHttp(data);
                                }
                            } else if (key.contains("commonDeliver")) {
                                AgentLog.error("NetRecoveryStorage checkOrSendRecovery common");
                                CommonDeliver deliver = new CommonDeliver();
                                String data = load(key);
                                if (data != null) {
                                    // The part of the key before its first underscore is passed as
                                    // the first argument; e.g. abc_commonDeliver_1 gives abc.
                                    deliver.recover(key.substring(0, key.indexOf("_")), data);
                                }
                            }
                            // Each key is removed whether it matched a source, loaded as null or
                            // was handed to a deliverer.
                            remove(key);
                        }
                    }
                }
            }, "apm-http-recovery").start();
            started = true;
        }
    }
}
