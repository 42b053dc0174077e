package com.velreren.qyapm.agent.android.model;

import java.util.List;

/**
 * HTTP call records sent in one report.
 */
public class HttpBatchModel {

    private final List<HttpModel> models;

    public HttpBatchModel(List<HttpModel> models) {
        this.models = models;
    }

    public List<HttpModel> getModels() {
        return models;
    }
}
