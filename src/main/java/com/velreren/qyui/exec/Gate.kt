/*
 * Exposes a single boolean check that callers query through isEnabled.
 */
package com.velreren.qyui.exec

interface Gate {
    fun isEnabled(): Boolean
}
