/*
 * Discards every reported exception; the internal constructor limits creation to this module.
 */
package com.velreren.qyui.log

class NoOpExceptionLogger internal constructor() : ExceptionSink {
    override fun report(module: String, exception: Exception) {
        // do nothing
    }
}
