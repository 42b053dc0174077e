/*
 * Creates a named TaskExecutor; by default it builds a ThreadExecutor with its own thread.
 */
package com.velreren.qyui.exec.thread

import com.velreren.qyui.exec.TaskExecutor

interface ExecutorFactory {
    fun create(name: String): TaskExecutor {
        return ThreadExecutor(name)
    }
}
