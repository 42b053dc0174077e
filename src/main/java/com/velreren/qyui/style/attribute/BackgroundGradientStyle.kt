/*
 * Parses a CSS-like gradient value of the form "(angle, start[, center], end)" into a Gradient and
 * connects that parser to the style system. parse takes the text between the first '(' and the
 * last ')', splits it on commas and builds a two- or three-color Gradient, setting mValid so
 * valid() reports success. Each color piece goes through resolveIntValue, which follows a style
 * reference or reads a plain integer. The nested parser singleton, reached through obtainParser,
 * creates instances, stores them in StyleSet.backgroundGradient and shares one concurrent cache.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Gradient
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.NumberUtils
import java.util.concurrent.ConcurrentHashMap

class BackgroundGradientStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Gradient>(name, cssValueText, provider) {
    /**
     * Becomes true only when parse accepts three or four pieces, and valid() returns it as is.
     */
    private var mValid = false

    // Expects "(angle, startColor[, centerColor], endColor)"
    override fun parse(cssValueText: String): Gradient? = if (cssValueText.lastIndexOf(')') <= cssValueText.indexOf('(')) null else cssValueText.subSequence(cssValueText.indexOf('(') + 1, cssValueText.lastIndexOf(')')).split(Regex(",")).map { it.trim() }.dropLastWhile { it.isEmpty() }.toTypedArray().let {
        // Trailing empty pieces are dropped before counting, so "(45, a, b, )" still has three
        // pieces and takes the two-color branch; two or five pieces give null.
        when (it.size) {
            3 -> {
                // The angle is the parsed size truncated to an Int.
                val angle = Sizing.parse(it[0]).getSize().toInt()
                val startColor = resolveIntValue(it[1])
                val endColor = resolveIntValue(it[2])
                mValid = true
                Gradient(angle, startColor, endColor = endColor)
            }
            4 -> {
                val angle = Sizing.parse(it[0]).getSize().toInt()
                val startColor = resolveIntValue(it[1])
                val centerColor = resolveIntValue(it[2])
                val endColor = resolveIntValue(it[3])
                mValid = true
                Gradient(angle, startColor, centerColor, endColor)
            }
            else -> null
        }
    }

    /**
     * A reference contributes its color only when it resolves to a ColorStyle; any other target,
     * or no target, gives 0. Plain text goes to NumberUtils.parseInt with 0 as the fallback
     * argument.
     */
    private fun resolveIntValue(s: String): Int = if (isReference(s)) {
        parseRefAttribute(s)?.let { (it as? ColorStyle)?.attribute }?.toInt() ?: 0
    } else {
        NumberUtils.parseInt(s, 0)
    }

    fun getStartColor(): Int {
        return attribute.startColor
    }

    fun getEndColor(): Int {
        return attribute.endColor
    }

    fun getCenterColor(): Int? {
        return attribute.centerColor
    }

    fun getAngle(): Int? {
        return attribute.angle
    }

    override fun valid(): Boolean {
        return mValid
    }


    private class BackgroundGradientParser : StyleParser<BackgroundGradientStyle>() {
        protected override fun createStyle(name: String, content: String, provider: StyleProviderApi?): BackgroundGradientStyle {
            return BackgroundGradientStyle(name, content, provider)
        }

        protected override fun applyStyle(styleSet: StyleSet, attribute: BackgroundGradientStyle) {
            styleSet.backgroundGradient = attribute
        }

        override fun getCache(): MutableMap<String?, BackgroundGradientStyle>? {
            return cache
        }

        companion object {
            var instance: BackgroundGradientParser = BackgroundGradientParser()
                private set
        }
    }

    companion object {
        private val cache: ConcurrentHashMap<String?, BackgroundGradientStyle> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): StyleParser<BackgroundGradientStyle> {
            return BackgroundGradientParser.instance
        }
    }
}
