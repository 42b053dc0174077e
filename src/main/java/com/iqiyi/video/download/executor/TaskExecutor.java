/*
 * Drives one task bean through a small state machine kept in an int that is mirrored into the
 * bean. Each transition (start, pause, abort, complete, fail) checks the current status while
 * holding the executor's lock, calls the matching subclass hook, and sets the new status only when
 * the hook agrees. After the lock is released, it notifies the optional listener. Status codes
 * used here are 0 (set by pause), 1 doing, 2 done, 3 error and 4 starting.
 */
package com.iqiyi.video.download.executor;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.ITaskBean;

import com.iqiyi.video.download.filedownload.log.DownloadLogger;

public abstract class TaskExecutor<B extends ITaskBean> {

    private B task;
    // 状态：1 执行中，2 完成，3 错误，4 启动中
    private volatile int status;
    private TaskEventListener<B> listener;

    public TaskExecutor(B task) {
        this.task = task;
        // Status is taken from the bean, so executor and bean start out equal.
        this.status = task.getStatus();
    }

    public TaskExecutor(B task, int initialStatus) {
        this.task = task;
        // The bean keeps its own status until the first setStatus2 or reportProgress call syncs
        // it.
        this.status = initialStatus;
    }

    /**
     * Hooks run while the executor's lock is held; a false result leaves the status as it was and
     * skips the listener, except in pause when a target status is passed.
     */
    protected abstract boolean onStart();

    protected abstract boolean onPause2();

    protected abstract boolean onAbort();

    protected abstract boolean onError(String code, boolean retry);

    protected abstract boolean onComplete();

    public B getTask() {
        return task;
    }

    public String getId() {
        return task.getId();
    }

    public synchronized void setStatus2(int status) {
        this.status = status;
        task.setStatus(status);
    }

    public synchronized int getStatus2() {
        return status;
    }

    public void setListener(TaskEventListener<B> listener) {
        this.listener = listener;
    }

    /**
     * 启动任务执行
     *
     * @return 执行结果：1 成功，2 启动失败，3 正在启动或执行中，4 当前状态不合法
     */
    public int start(int... args) {
        synchronized (this) {
            // Saved so that a failed onStart can restore the exact status it began from.
            int temp = getStatus2();
            DownloadLogger.log("XBaseTaskExecutor", getId() + " start task status:", getStatus2());
            if (getStatus2() == 4 || getStatus2() == 1) {
                DownloadLogger.log("XBaseTaskExecutor",
                        getId() + " start failed,current task status is starting or doing");
                return 3;
            }

            // Status 0 or 3 may always start; args[0] whitelists one more, e.g. start(2) lets a
            // done task start again, while start() on a done task returns 4.
            if (getStatus2() == 0
                    || getStatus2() == 3
                    || (args.length != 0 && getStatus2() == args[0])) {
                // Status is 4 while onStart runs, so the hook itself and reportProgress see
                // "starting".
                setStatus2(4);
                DownloadLogger.log("XBaseTaskExecutor", getId() + " set status starting");
                if (!onStart()) {
                    setStatus2(temp);
                    DownloadLogger.log("XBaseTaskExecutor", getId() + " on start failed");
                    return 2;
                }
                setStatus2(1);
                DownloadLogger.log("XBaseTaskExecutor", getId() + " set status doing");
            } else {
                DownloadLogger.log("XBaseTaskExecutor",
                        getId() + " start failed,current task status is illegal:", getStatus2());
                return 4;
            }
        }

        // Listener is called only after the synchronized block ends, so callbacks never run while
        // holding this executor's monitor.
        if (listener != null) {
            listener.onStarted(getTask());
        }

        DownloadLogger.log("XBaseTaskExecutor", getId() + " start task success:", getStatus2());
        return 1;
    }

    /**
     * 暂停任务（状态非doing或者starting则非法），需要子类重写onPause2方法来实现
     * 子类只需要返回是否暂停成功即可，不需要管其它状态
     *
     * @return 暂停结果：8 暂停成功，4 当前状态不合法，5 指定状态不合法，
     * 9 onPause2返回失败，10 当前为错误状态
     */

    public int pause(int... args) {
        synchronized (this) {
            // The error check comes first, so an errored task returns 10 even when a target status
            // is given.
            if (getStatus2() == 3) {
                DownloadLogger.log("XBaseTaskExecutor", getId() + " pause failed,current task is in error status");
                return 10;
            }
            // Only -1 or 0 are accepted as target status; e.g. pause(5) returns 5, and pause(-1)
            // ends with status -1.
            if (args.length > 0 && args[0] != -1 && args[0] != 0) {
                DownloadLogger.log("XBaseTaskExecutor",
                        getId() + " pause failed,specific status is illegal:", args[0]);
                return 5;
            }
            // Without a target, only doing or starting tasks pause; with an accepted target, any
            // status other than error passes.
            if (args.length == 0 && getStatus2() != 1
                    && getStatus2() != 4) {
                DownloadLogger.log("XBaseTaskExecutor",
                        getId() + " pause failed,current task status is illegal:", getStatus2());
                return 4;
            }

            // onPause2 is always called, but with a target status its result is ignored and the
            // status is forced.
            if (!onPause2() && args.length == 0) {
                DownloadLogger.log("XBaseTaskExecutor", getId() + " pause failed,onPause() return illegal status");
                return 9;
            }
            if (args.length > 0) {
                setStatus2(args[0]);
            } else {
                // Plain pause() leaves status 0, which start accepts again.
                setStatus2(0);
            }
        }

        if (listener != null) {
            listener.onPaused(getTask());
        }

        DownloadLogger.log("XBaseTaskExecutor", getId() + " pause success:", getStatus2());
        return 8;
    }

    /**
     * 放弃任务，只有在状态为0或者执行中时有效。
     *
     * @return 是否放弃成功
     */
    public boolean abort() {
        synchronized (this) {
            // Starting (4) and error (3) tasks cannot be aborted; success sets the same done
            // status as complete, so only the callback tells them apart.
            if (getStatus2() == 0 || getStatus2() == 1) {
                if (!onAbort()) {
                    return false;
                }

                setStatus2(2);
                DebugLog.log("XBaseTaskExecutor", getId(), " abort success" + ",set status to status_done");
            } else {
                DebugLog.log("XBaseTaskExecutor", getId(), " abort failed,status is not:" + getStatus2());
                return false;
            }
        }

        if (listener != null) {
            listener.onAborted(getTask());
        }

        return true;
    }

    /**
     * 任务执行完毕，需要子类实现onComplete方法
     *
     * @return 是否成功结束
     */
    public boolean complete() {
        synchronized (this) {
            // Only a doing task can complete; a starting task returns false here.
            if (getStatus2() != 1) {
                DebugLog.log("XBaseTaskExecutor", getId(), " end success error,status is not doing:" + getStatus2());
                return false;
            }

            if (onComplete()) {
                setStatus2(2);
                DebugLog.log("XBaseTaskExecutor", getId(), " end success" + ",set status to status_done");
            } else {
                DebugLog.log("XBaseTaskExecutor", getId(), " end success error,on end success return false:"
                        + getStatus2());
                return false;
            }
        }

        if (listener != null) {
            listener.onFinished(getTask());
        }

        return true;
    }

    /**
     * 任务执行错误，将任务置为错误状态
     *
     * @param errorCode 错误码
     * @param retry     传给onError和监听器
     * @return 是否成功置为错误状态
     */
    public boolean fail(String errorCode, boolean retry) {
        synchronized (this) {
            // Failing is allowed from doing or starting; the resulting status 3 lets start run
            // again, while pause returns 10.
            if (getStatus2() != 1 && getStatus2() != 4) {
                DownloadLogger.log("XBaseTaskExecutor",
                        getId() + " end error failed,current task status is illegal:", getStatus2());
                return false;
            }

            if (!onError(errorCode, retry)) {
                return false;
            }

            setStatus2(3);
        }

        if (listener != null) {
            listener.onError(getTask(), errorCode, retry);
        }

        DownloadLogger.log("XBaseTaskExecutor", getId() + " end error success");

        return true;
    }

    /**
     * 进度通知，通知前会将任务的状态同步为执行器的当前状态
     *
     * @param currentSize 文件当前进度
     */
    public void reportProgress(long currentSize) {
        if (listener != null) {
            // Syncs the bean first in case its status diverged, e.g. after the constructor that
            // takes an initial status; nothing happens without a listener.
            if (getStatus2() != getTask().getStatus()) {
                getTask().setStatus(getStatus2());
            }
            listener.onProgress(getTask(), currentSize);
        }
    }
}
