/*
 * Writes module info and exceptions to the local Logger first, then passes the same report to a
 * sink that the provider returns.
 */
package com.velreren.qyui.log

import com.velreren.qyui.util.Logger

object ModuleLogger {

    /**
     * The default provider returns a new no-op sink on every call, so the reports it receives are
     * discarded.
     */
    private var provider: LoggerProvider = object : LoggerProvider {
        override fun infoSink(): InfoSink = NoOpInfoLogger()
        override fun exceptionSink(): ExceptionSink = NoOpExceptionLogger()
    }

    fun logInfo(module: String, info: Any) {
        Logger.i(module, info)
        provider.infoSink().report(module, info)
    }

    fun logError(module: String, exception: Exception) {
        Logger.e(module, exception)
        provider.exceptionSink().report(module, exception)
    }
}
