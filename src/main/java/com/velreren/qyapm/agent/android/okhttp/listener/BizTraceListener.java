/*
 * Callback contract through which BizTraceReporter passes on either one trace map or a batch.
 */
package com.velreren.qyapm.agent.android.okhttp.listener;

import java.util.HashMap;
import java.util.List;

public interface BizTraceListener {

    public void onBizTraces(List<HashMap<String, Object>> traceData);

    public void onBizTrace(HashMap<String, Object> traceData);
}
