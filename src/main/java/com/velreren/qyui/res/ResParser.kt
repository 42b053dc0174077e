/*
 * Turns text of a given content type into a value, or into null.
 */
package com.velreren.qyui.res

interface ResParser<V> {
    fun parse(contentType: String, string: String): V?
}
