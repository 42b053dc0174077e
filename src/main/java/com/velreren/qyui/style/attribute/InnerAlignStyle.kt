/*
 * Reuses AlignStyle's parsing for the alignment of content inside an element and applies it with
 * setInnerAlign. The class is open. Its parser reaches the cache through the companion's protected
 * getCache instead of the field, and subclasses can call that same function.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 内部布局对齐方式
 */
open class InnerAlignStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AlignStyle(name, cssValueText, provider), Serializable {

    private class InnerAlignStyleParser : StyleParser<InnerAlignStyle>() {
        override fun getCache(): MutableMap<String, InnerAlignStyle>? {
            // Qualifying the call with InnerAlignStyle selects the companion's function. An
            // unqualified getCache() here would call this override itself and recurse.
            return InnerAlignStyle.getCache()
        }

        override fun apply(styleSet: StyleSet, attribute: InnerAlignStyle) {
            styleSet.setInnerAlign(attribute)
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): InnerAlignStyle {
            return InnerAlignStyle(name, content, provider)
        }

        companion object {
            val instance: InnerAlignStyleParser = InnerAlignStyleParser()
        }
    }

    companion object {
        /**
         * The initial capacity is 8, and the map grows as more distinct entries are added.
         */
        private val cache: ConcurrentHashMap<String, InnerAlignStyle> = ConcurrentHashMap<String, InnerAlignStyle>(8)

        private const val serialVersionUID: Long = 1L

        protected fun getCache(): ConcurrentHashMap<String, InnerAlignStyle> {
            return cache
        }

        /**
         * obtain parser
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return InnerAlignStyleParser.instance
        }
    }
}
