/*
 * Declares the controls a task manager exposes: configuring concurrency, queue and enablement;
 * adding, removing, pausing and stopping tasks by id; bulk status updates; and queries for
 * running, paused, empty or finished state.
 */
package com.iqiyi.video.download.manager;

import java.util.List;

import org.velreren.video.module.download.exbean.ITaskBean;

public interface TaskManager<B extends ITaskBean> {

    void clearTasks();

    void setMaxConcurrent(int maxConcurrent);

    void setTaskQueue(TaskQueue<B> taskQueue);

    void setEnabled(boolean enabled);

    boolean hasTask(String taskId);

    boolean addTasks(List<B> taskList);

    boolean updateTasksStatus(List<String> taskIdList, int status, Object statusInfo);

    void stopAll();

    void setCurrentIndex(int currentIndex);

    boolean isRunning();

    boolean isPaused();

    boolean isEmpty();

    boolean isFinished();

    boolean removeTask(String task);

    boolean removeTasks(List<String> taskIdList);

    List<B> getTasks();

    boolean pauseTask(String taskId);
}
