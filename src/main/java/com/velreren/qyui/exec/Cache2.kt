/*
 * Declares a key-value cache with an operator get and a put, both returning a nullable value.
 */
package com.velreren.qyui.exec

interface Cache2<K, V> {
    operator fun get(key: K): V?
    fun put(key: K, value: V): V?
}
