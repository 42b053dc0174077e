/*
 * Receives an exception that is reported under a module name.
 */
package com.velreren.qyui.log

interface ExceptionSink {
    fun report(module: String, exception: Exception)
}
