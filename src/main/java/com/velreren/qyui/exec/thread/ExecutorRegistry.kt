/*
 * Hands out named executors from a private factory that keeps the default create, so each
 * getExecutor call builds a new ThreadExecutor and starts another thread.
 */
package com.velreren.qyui.exec.thread

import com.velreren.qyui.exec.TaskExecutor

object ExecutorRegistry {
    private var factory: ExecutorFactory = object : ExecutorFactory {}
    fun getExecutor(name: String): TaskExecutor {
        return factory.create(name)
    }
}
