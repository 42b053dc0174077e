/*
 * Reads a shrink factor as a Float through NumberParser.parseFloat, and accepts it only when it is
 * zero or greater. A private singleton parser builds instances from a name, text and provider. It
 * passes each instance to StyleSet.setFlexShrinkStyle and exposes the companion's concurrent map
 * as its cache.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexShrinkStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Float?>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Float? {
        return NumberParser.parseFloat(cssValueText)
    }

    override fun valid(): Boolean {
        // A value of 1.5 or 0 passes and -1 fails. NaN also fails, because every comparison with
        // NaN is false. A null attribute makes !! throw.
        return attribute!!.toFloat() >= 0
    }

    private class FlexShrinkParser : StyleParser<FlexShrinkStyle>() {
        override val cache: MutableMap<String, FlexShrinkStyle>?
            get() = FlexShrinkStyle.Companion.cache

        protected override fun create(name: String, content: String, provider: StyleProviderApi?): FlexShrinkStyle {
            return FlexShrinkStyle(name, content, provider)
        }

        protected override fun applyStyle(styleSet: StyleSet, attribute: FlexShrinkStyle) {
            styleSet.setFlexShrinkStyle(attribute)
        }

        companion object {
            val instance: FlexShrinkParser = FlexShrinkParser()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Keyed by String. The capacity of 8 is only an initial size, and the map grows as entries
         * are added.
         */
        private val cache = ConcurrentHashMap<String, FlexShrinkStyle>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexShrinkParser.instance
        }
    }
}
