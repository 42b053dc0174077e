/*
 * Reads a boolean setting by section and key, with a default supplied by the caller.
 */
package com.velreren.qyui.exec

interface ConfigReader {
    fun getBoolean(section: String, key: String, defValue: Boolean): Boolean
}
