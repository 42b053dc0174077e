/*
 * Keeps the caller's list by reference and does not copy it, so later changes to that list show in
 * the batch.
 */
package com.velreren.qyapm.agent.android.model;

import java.util.List;

/**
 * Business trace records sent in one report.
 */
public class BizTraceBatch {

    private final List<BizTraceModel> bizTraceModels;

    public BizTraceBatch(List<BizTraceModel> bizTraceModels) {
        this.bizTraceModels = bizTraceModels;
    }

    public List<BizTraceModel> getBizTraceModels() {
        return bizTraceModels;
    }
}
