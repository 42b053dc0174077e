/*
 * Receives an info object of any type that is reported under a module name.
 */
package com.velreren.qyui.log

interface InfoSink {
    fun report(module: String, info: Any)
}
