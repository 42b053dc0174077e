/*
 * Holds the scheduling data for one task: its id, a changeable priority, a ScheduleStatus and
 * references to a TaskScheduler and a TaskExecutor. Only id, priority and status have getters
 * here; the scheduler is set through setScheduler and the executor is a public field.
 */
package com.iqiyi.video.download.executor;

import org.velreren.video.module.download.exbean.ITaskBean;
import org.velreren.video.module.download.exbean.ScheduleStatus;

import com.iqiyi.video.download.task.scheduler.core.TaskScheduler;

/**
 * 用于{@link TaskScheduler}调度的执行器，封装了任务，并提供相应的接口
 *
 * @see TaskScheduler
 */
public class TaskWrapper<B extends ITaskBean> {
    private String taskId;
    private int priority;
    private ScheduleStatus status;
    private TaskScheduler<B> scheduler;
    public TaskExecutor<B> executor;

    public TaskWrapper(String taskId, int priority) {
        // Status, scheduler and executor remain null until set.
        this.priority = priority;
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(ScheduleStatus status) {
        this.status = status;
    }

    public ScheduleStatus getStatus() {
        return status;
    }

    public void setScheduler(TaskScheduler<B> scheduler) {
        this.scheduler = scheduler;
    }
}
