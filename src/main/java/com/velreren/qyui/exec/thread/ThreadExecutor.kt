/*
 * Runs posted Runnables one at a time, in the order they were posted, on a HandlerThread that
 * starts when the executor is constructed.
 */
package com.velreren.qyui.exec.thread

import android.os.Handler
import android.os.HandlerThread
import com.velreren.qyui.exec.TaskExecutor

class ThreadExecutor @JvmOverloads constructor(name: String?, callback: Handler.Callback? = null, priority: Int = 0) : TaskExecutor {
    private val thread: HandlerThread
    private val handler: Handler
    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }

    companion object {}

    /**
     * The thread has to be started before its looper is read, and the Handler is bound to that
     * looper so every post runs on this thread.
     */
    init {
        thread = HandlerThread(name, priority)
        thread.start()
        handler = Handler(thread.looper, callback)
    }
}
