/*
 * Parses max-height text into a Sizing and applies it to a StyleSet as the flex max height.
 * obtainParser hands out one shared parser whose create builds the style, whose applyStyle calls
 * setFlexMaxHeight, and whose getCache returns a single concurrent map.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class MaxHeightStyle(name: String, cssValueText: String, provider: StyleProviderApi?)
    : AbsStyle<Sizing>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    /**
     * Negative sizes fail this check and zero passes, so -1 is rejected while 0 is kept.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0
    }

    private class MaxHeightStyleParser : StyleParser<MaxHeightStyle>() {
        /**
         * A style of another class passed here fails the cast with ClassCastException.
         */
        override fun applyStyle(set: StyleSet, style: AbsStyle<*>) {
            apply(set, style as MaxHeightStyle)
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): MaxHeightStyle {
            return createStyle(name, content, provider)
        }

        override fun getCache(): MutableMap<String, MaxHeightStyle>? {
            return instanceCache
        }

        protected fun createStyle(name: String, content: String, provider: StyleProviderApi?): MaxHeightStyle {
            return MaxHeightStyle(name, content, provider)
        }

        protected fun apply(styleSet: StyleSet, attribute: MaxHeightStyle) {
            styleSet.setFlexMaxHeight(attribute)
        }

        companion object {
            val instance: MaxHeightStyleParser
                get() = sInstance

            /**
             * Built once with the nested companion; the instance property returns this same object
             * each time.
             */
            private var sInstance = MaxHeightStyleParser()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return MaxHeightStyleParser.instance
        }
        private val instanceCache = ConcurrentHashMap<String, MaxHeightStyle>(8)
    }
}
