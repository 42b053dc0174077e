/*
 * Accepts a Runnable to run; how and where it runs is left to each implementation.
 */
package com.velreren.qyui.exec

interface TaskExecutor {
    fun execute(runnable: Runnable)
}
