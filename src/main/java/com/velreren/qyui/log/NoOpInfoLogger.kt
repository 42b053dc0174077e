/*
 * Discards every reported info object; the internal constructor limits creation to this module.
 */
package com.velreren.qyui.log

class NoOpInfoLogger internal constructor() : InfoSink {
    override fun report(module: String, info: Any) {
        // do nothing
    }
}
