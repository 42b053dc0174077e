/*
 * Declares element height as a SizeStyle subclass, so parsing and validity come from SizeStyle. It
 * adds a singleton parser that creates HeightStyle instances, keeps them in a shared map and
 * applies them with setHeight.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 元素高度
 */
class HeightStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    SizeStyle(name, cssValueText, provider), Serializable {

    private class HeightStyleParser : StyleParser<HeightStyle>() {
        override fun getCache(): MutableMap<String, HeightStyle>? {
            return cache
        }

        /**
         * The parser only chooses the StyleSet setter; the parsed value itself comes from the
         * inherited SizeStyle code.
         */
        override fun apply(styleSet: StyleSet, attribute: HeightStyle) {
            styleSet.setHeight(attribute)
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): HeightStyle {
            return HeightStyle(name, content, provider)
        }

        companion object {
            val instance: HeightStyleParser = HeightStyleParser()
        }
    }

    companion object {
        /**
         * The initial capacity is 256, and the concurrent map grows past it when needed.
         */
        private val cache = ConcurrentHashMap<String, HeightStyle>(256)

        private const val serialVersionUID: Long = 1L

        /**
         * obtain parser
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return HeightStyleParser.instance
        }
    }
}
