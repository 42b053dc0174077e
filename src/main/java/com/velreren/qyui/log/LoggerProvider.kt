/*
 * Supplies the info and exception sinks that ModuleLogger passes each report to.
 */
package com.velreren.qyui.log

interface LoggerProvider {
    fun infoSink(): InfoSink
    fun exceptionSink(): ExceptionSink
}
