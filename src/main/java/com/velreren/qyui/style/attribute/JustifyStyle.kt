/*
 * Turns justify-content value text into a Yoga justify constant and hands it to a StyleSet through
 * one shared parser. obtainParser returns that parser: create builds a JustifyStyle, applyStyle
 * passes it to setFlexJustifyContentStyle, and getCache exposes one concurrent map.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaJustify
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class JustifyStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<YogaJustify>(name, cssValueText, provider), Serializable {
    /**
     * Matching is exact, case-sensitive and uses underscores, so "flex_start" gives FLEX_START
     * while "flex-start", "FLEX_START" or any other text give null.
     */
    override fun parse(cssValueText: String): YogaJustify? {
        return when (cssValueText) {
            "center" -> YogaJustify.CENTER
            "flex_start" -> YogaJustify.FLEX_START
            "flex_end" -> YogaJustify.FLEX_END
            "space_between" -> YogaJustify.SPACE_BETWEEN
            "space_around" -> YogaJustify.SPACE_AROUND
            else -> null
        }
    }

    companion object {

        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return JustifyStyleParser.getInstance()
        }

        private val instanceCache = ConcurrentHashMap<String, JustifyStyle>(32)
    }

    private class JustifyStyleParser : StyleParser<JustifyStyle>() {
        /**
         * A style of another class fails this cast with ClassCastException.
         */
        override fun applyStyle(set: StyleSet, style: AbsStyle<*>) {
            apply(set, style as JustifyStyle)
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): JustifyStyle {
            return createStyle(name, content, provider)
        }

        /**
         * Every call returns the same companion map, created with an initial capacity of 32.
         */
        override fun getCache(): MutableMap<String, JustifyStyle>? {
            return instanceCache
        }

        protected fun createStyle(name: String, content: String, provider: StyleProviderApi?): JustifyStyle {
            return JustifyStyle(name, content, provider)
        }

        protected fun apply(styleSet: StyleSet, attribute: JustifyStyle) {
            styleSet.setFlexJustifyContentStyle(attribute)
        }

        companion object {
            fun getInstance(): JustifyStyleParser {
                return sInstance
            }

            /**
             * Created once when the nested companion loads; getInstance returns this same object
             * every time.
             */
            private var sInstance = JustifyStyleParser()
        }
    }
}
