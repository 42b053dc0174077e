/*
 * Holds per-module split request settings in final fields: the module name, report callbacks, a
 * process allow-list or deny-list, a process mode and the confirmation dialog class. The static
 * build() returns a builder that starts with defaults. The builder's own build() copies its fields
 * into a new instance and rejects a builder that has both process lists set.
 */
package com.iqiyi.android.qigsaw.core;

import com.iqiyi.android.qigsaw.core.splitreport.SplitReportHandler;
import com.iqiyi.android.qigsaw.core.splitreport.SplitReportListener;
import com.iqiyi.android.qigsaw.core.splitreport.SplitReportCallback;

/**
 * 基于SplitRequestConfigBuilder#build()构建的配置类
 */
public class SplitRequestConfig {

    final String moduleName;
    final SplitReportCallback errorListener;
    final SplitReportListener listener;
    final SplitReportHandler reporter;
    /**
     * Mutually exclusive with workProcesses, because the constructor throws if both are non-null.
     * Either one or both may be null.
     */
    final String[] forbiddenWorkProcesses;
    final Class<? extends ObtainUserConfirmationDialog> dialogClass;
    final int processMode;
    final String[] workProcesses;

    private SplitRequestConfig(SplitRequestConfigBuilder splitRequestConfigBuilder){
        // Checked before any field is copied, so a conflicting builder yields no config and a
        // RuntimeException is thrown instead.
        if (splitRequestConfigBuilder.forbiddenWorkProcesses != null && splitRequestConfigBuilder.workProcesses != null) {
            throw new RuntimeException("forbiddenWorkProcesses and workProcesses can't be set at the same time, you should choose one of them.");
        }
        processMode = splitRequestConfigBuilder.processMode;
        forbiddenWorkProcesses = splitRequestConfigBuilder.forbiddenWorkProcesses;
        moduleName = splitRequestConfigBuilder.moduleName;
        reporter = splitRequestConfigBuilder.reporter;
        listener = splitRequestConfigBuilder.listener;
        errorListener = splitRequestConfigBuilder.errorListener;
        dialogClass = splitRequestConfigBuilder.dialogClass;
        workProcesses = splitRequestConfigBuilder.workProcesses;
    }

    /**
     * Despite its name, this returns a fresh builder rather than a config. Call build() on that
     * builder to get the SplitRequestConfig.
     */
    public static SplitRequestConfigBuilder build() {
        return new SplitRequestConfigBuilder();
    }

    public static class SplitRequestConfigBuilder {

        private String[] forbiddenWorkProcesses;

        private String[] workProcesses;

        private String moduleName;

        private SplitReportHandler reporter;

        private SplitReportListener listener;

        private SplitReportCallback errorListener;

        private int processMode = 1;

        /**
         * Starts as DefaultObtainUserConfirmationDialog, the activity that shows the download size
         * with confirm and cancel buttons.
         */
        private Class<? extends ObtainUserConfirmationDialog> dialogClass = DefaultObtainUserConfirmationDialog.class;

        private SplitRequestConfigBuilder() {

        }

        public SplitRequestConfig build() {
            return new SplitRequestConfig(this);
        }
    }
}
