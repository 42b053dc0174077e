/*
 * Parses a border radius value into a CornerRadius, either one size for all corners or up to four
 * per-corner sizes, and exposes the result's radii and radius through read-only properties. The
 * nested parser builds instances, hands out the companion's shared map as its cache and stores
 * each built style in the StyleSet's borderRadius field.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.CornerRadius
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.ArrayUtils
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class BorderRadiusStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<CornerRadius>(name, cssValueText, provider), Serializable {

    val radii: FloatArray?
        get() = attribute.radii

    val radius: Float?
        get() = attribute.radius

    protected override fun parse(cssValueText: String): CornerRadius? {
        return parseCompletely(cssValueText)
    }

    /**
     * Splits on single spaces and drops only trailing empty tokens, so "a b " yields two tokens
     * while " a" yields an empty token then "a" and takes the per-corner path, with topLeft from a
     * and the other three corners UNSUPPORT. A text of spaces alone leaves no tokens and returns
     * null.
     */
    protected fun parseCompletely(cssValueText: String): CornerRadius? {
        if (NumberParser.isEmpty(cssValueText)) {
            return null
        }
        val text: Array<String> = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (ArrayUtils.isEmpty(text)) {
            return null
        }
        // A lone token builds the uniform CornerRadius from it, without trimming.
        if (text.size == 1) {
            return CornerRadius(Sizing.Companion.parse(text[0]))
        }
        // Up to four non-empty values, in order: top left, top right, bottom left, bottom right
        var topLeft: Sizing = Sizing.UNSUPPORT
        var topRight: Sizing = Sizing.UNSUPPORT
        var bottomLeft: Sizing = Sizing.UNSUPPORT
        var bottomRight: Sizing = Sizing.UNSUPPORT
        var length = text.size
        var index = 0
        // Empty tokens from repeated spaces are skipped without advancing index, and tokens past
        // the fourth are still parsed but not stored. For "a b", topLeft and topRight are set and
        // both bottom corners stay UNSUPPORT.
        for (i in 0..<length) {
            val item: String = text[i].trim { it <= ' ' }
            if (NumberParser.isEmpty(item)) {
                continue
            }
            val radius: Sizing = Sizing.Companion.parse(item)
            if (index == 0) {
                topLeft = radius
            }
            if (index == 1) {
                topRight = radius
            }
            if (index == 2) {
                bottomLeft = radius
            }
            if (index == 3) {
                bottomRight = radius
            }
            index++
        }
        return CornerRadius(topLeft, topRight, bottomLeft, bottomRight)
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Protected so the nested parser can return it as its cache; concurrent because the map is
         * shared across threads.
         */
        protected val cache: ConcurrentHashMap<String, BorderRadiusStyle> = ConcurrentHashMap<String, BorderRadiusStyle>(64)
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BorderRadiusParser.parser
        }
    }

    private class BorderRadiusParser : StyleParser<BorderRadiusStyle>() {
        protected override fun create(name: String, content: String, provider: StyleProviderApi?): BorderRadiusStyle {
            return BorderRadiusStyle(name, content, provider)
        }

        protected override val cache: MutableMap<String, BorderRadiusStyle>?
            get() = BorderRadiusStyle.cache

        protected override fun applyStyle(styleSet: StyleSet, attribute: BorderRadiusStyle) {
            styleSet.borderRadius = attribute
        }

        companion object {
            private val instance = BorderRadiusParser()
            val parser: BorderRadiusParser
                get() = instance
        }
    }
}
