/*
 * Holds one resource's id, version, source, parser and parsed result. Instances come only from
 * Builder, and copy makes a field-for-field duplicate.
 */
package com.velreren.qyui.res

open class Res<V> : Cloneable {
    var result: V? = null
    /**
     * Starts at ResVersion.zero; ResManager compares this version against the cached entry.
     */
    var version: ResVersion = ResVersion.zero
    var url: String? = null
    var resParser: ResParser<V>? = null
    var body: ResBody? = null
    var id: String
    var resRequest: ResRequest<V>? = null

    /**
     * Private, so Builder is the only way to create a Res.
     */
    private constructor(resId: String) {
        this.id = resId
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return copy()
    }

    @Throws(CloneNotSupportedException::class)
    open fun copy(): Res<V> {
        return super.clone() as Res<V>
    }

    override fun toString(): String {
        return "Res(" +
                "id='" + id + '\'' +
                ", resVersion=" + version +
                ", url=" + url +
                ", resParser=" + resParser +
                ", resRequest=" + resRequest +
                ", result=" + result +
                ')'
    }

    class Builder<V>(private val id: String) {
        /**
         * Unless withVersion is called, a built Res carries ResVersion.zero.
         */
        private var version: ResVersion = ResVersion.zero
        private var url: String? = null
        private var resParser: ResParser<V>? = null
        private var body: ResBody? = null
        private var resRequest: ResRequest<V>? = null

        fun withVersion(compare: ResVersion): Builder<V> {
            version = compare
            return this
        }

        fun build(): Res<V> {
            val res = Res<V>(id)
            res.version = version
            res.id = id
            res.url = url
            res.resParser = resParser
            res.body = body
            res.resRequest = resRequest
            return res
        }
    }
}
