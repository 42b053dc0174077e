/*
 * Exposes one read-only boolean that says whether something is active.
 */
package com.velreren.qyui.exec

interface Flag {
    val isActive: Boolean
}
