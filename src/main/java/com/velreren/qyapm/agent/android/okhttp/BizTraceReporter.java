/*
 * Routes business trace maps from callers to one BizTraceListener held by a lazily built,
 * process-wide instance. getInstance installs a BizTraceHandler before publishing the instance,
 * and both report methods forward the data to it unchanged.
 */
package com.velreren.qyapm.agent.android.okhttp;

import com.velreren.qyapm.agent.android.okhttp.handler.BizTraceHandler;
import com.velreren.qyapm.agent.android.okhttp.listener.BizTraceListener;

import java.util.HashMap;
import java.util.List;

public class BizTraceReporter {
    private static volatile BizTraceReporter instance;
    private BizTraceListener listener;

    public static BizTraceReporter getInstance() {
        if (instance == null) {
            synchronized (BizTraceReporter.class) {
                // The second check, made under the class lock, keeps two racing threads from
                // building two instances.
                if (instance == null) {
                    BizTraceReporter created = new BizTraceReporter();
                    created.setListener(new BizTraceHandler());
                    // The listener is set before the volatile write, so any thread that sees a
                    // non-null instance also sees its listener.
                    instance = created;
                }
            }
        }
        return instance;
    }

    private BizTraceReporter() {
    }

    private void setListener(BizTraceListener listener) {
        this.listener = listener;
    }

    public void reportBizTraces(List<HashMap<String, Object>> traceData) {
        BizTraceListener current = listener;
        if (current != null) {
            current.onBizTraces(traceData);
        }
    }

    public void reportBizTrace(HashMap<String, Object> traceData) {
        BizTraceListener current = listener;
        if (current != null) {
            current.onBizTrace(traceData);
        }
    }
}
