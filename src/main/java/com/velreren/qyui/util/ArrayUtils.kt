/*
 * Null-tolerant array emptiness check, exposed as a static method to Java.
 */
package com.velreren.qyui.util

object ArrayUtils {

    @JvmStatic
    fun <T> isEmpty(array: Array<T>?): Boolean {
        return array == null || array.isEmpty()
    }
}
