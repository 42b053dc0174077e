/*
 * Wraps a version string and orders versions through VersionUtil.compare. Equality and hashCode
 * use the raw string.
 */
package com.velreren.qyui.res

import com.velreren.qyui.util.VersionUtil

class ResVersion(version: String) : Comparable<ResVersion> {
    companion object {
        /**
         * zero is a single shared instance built from the string form of 0.
         */
        private val value0 = ResVersion(0.toString())
        val zero: ResVersion
            get() = value0
    }

    private val value: String
    override fun compareTo(other: ResVersion): Int {
        return compareVersion(other)
    }

    /**
     * ResManager stores an incoming Res only when this result, taken from the cached version, is
     * negative.
     */
    fun compareVersion(other: ResVersion): Int {
        return VersionUtil.compare(value, other.value)
    }

    override fun toString(): String {
        return "ResVersion{" +
                "mVersion='" + value + '\'' +
                '}'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResVersion) return false
        return value == other.value
    }

    override fun hashCode(): Int {
        return if (value != null) value.hashCode() else 0
    }

    init {
        this.value = version
    }
}
