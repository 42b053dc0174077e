/*
 * Callbacks a TaskExecutor fires after each state change of a task, outside its lock, plus
 * progress reports.
 */
package com.iqiyi.video.download.executor;

import org.velreren.video.module.download.exbean.ITaskBean;

public interface TaskEventListener<T extends ITaskBean> {
    void onProgress(T task, long currentSize);

    void onStarted(T task);

    void onError(T task, String code, boolean retry);

    void onFinished(T task);

    void onPaused(T task);

    void onAborted(T task);
}
