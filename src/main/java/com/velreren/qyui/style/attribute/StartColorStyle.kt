/*
 * Marks a color as the start color. A single parser builds instances, gives StyleParser a 32-entry
 * map, and writes each result into StyleSet.startColor. Color parsing comes from ColorStyle, but
 * validity is narrowed here.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class StartColorStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    ColorStyle(name, cssValueText, provider), Serializable {

    companion object {
        /**
         * JvmStatic exposes this to Java as StartColorStyle.obtainParser().
         */
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return StartColorParser.instance
        }

        private const val serialVersionUID = 1L

        private val cache: ConcurrentHashMap<String, StartColorStyle> = ConcurrentHashMap(32)
    }

    /**
     * A parsed color value of exactly 0 counts as not valid; any other value passes.
     */
    override fun valid(): Boolean {
        return attribute != 0
    }

    private class StartColorParser : StyleParser<StartColorStyle>() {

        companion object {
           val instance: StartColorParser = StartColorParser()
        }

        override fun getCache(): MutableMap<String, StartColorStyle>? {
            return cache
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): StartColorStyle {
            return StartColorStyle(name, content, provider)
        }

        /**
         * Overwrites any start color the set already holds.
         */
        override fun applyStyle(styleSet: StyleSet, attribute: StartColorStyle) {
            styleSet.startColor = attribute
        }
    }
}
