/*
 * Maps an align-content keyword to a Yoga YogaAlign value and registers a parser that builds
 * instances, shares a private cache and stores results in StyleSet.flexAlignContent. The type
 * argument is nullable because unknown keywords parse to null.
 */
package com.velreren.qyui.style.attribute

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexAlignContentStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<YogaAlign?>(name, cssValueText, provider), Serializable {
    /**
     * Matching is exact and case-sensitive against underscore spellings, so "flex_end" gives
     * FLEX_END while "flex-end", "Center" or " center" with a leading space all fall through to
     * null.
     */
    protected override fun parse(cssValueText: String): YogaAlign? {
        val value: YogaAlign?
        value = if ("auto" == cssValueText) {
            YogaAlign.AUTO
        } else if ("flex_start" == cssValueText) {
            YogaAlign.FLEX_START
        } else if ("center" == cssValueText) {
            YogaAlign.CENTER
        } else if ("flex_end" == cssValueText) {
            YogaAlign.FLEX_END
        } else if ("stretch" == cssValueText) {
            YogaAlign.STRETCH
        } else if ("baseline" == cssValueText) {
            YogaAlign.BASELINE
        } else {
            // Null is returned rather than a default alignment, leaving the handling of an
            // unrecognized keyword to the caller.
            null
        }
        return value
    }

    companion object {
        private const val serialVersionUID = 1L
        private val cache: ConcurrentHashMap<String, FlexAlignContentStyle> = ConcurrentHashMap(32)
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexAlignContentParser.parser
        }
    }

    private class FlexAlignContentParser : StyleParser<FlexAlignContentStyle>() {
        protected override fun create(name: String, content: String, provider: StyleProviderApi?): FlexAlignContentStyle {
            return FlexAlignContentStyle(name, content, provider)
        }

        protected override val cache: MutableMap<String, FlexAlignContentStyle>?
            get() = FlexAlignContentStyle.cache

        /**
         * Replaces any earlier flexAlignContent on the set with this style.
         */
        protected override fun applyStyle(styleSet: StyleSet, attribute: FlexAlignContentStyle) {
            styleSet.flexAlignContent = attribute
        }

        companion object {
            private val instance = FlexAlignContentParser()
            val parser: FlexAlignContentParser
                get() = instance
        }
    }
}
