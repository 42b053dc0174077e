/*
 * Parses a text gradient written as an angle and two colors into a Gradient, and exposes its parts
 * through getters. A single nested parser builds instances, uses the companion's concurrent map as
 * its cache, and stores a style into a StyleSet's mTextGradient. Validity is a side effect of
 * parse: isValid starts false and only a three-token parse sets it.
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

/**
 * [TextGradientStyle]
 * 描述：Gradient解析
 */
class TextGradientStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Gradient>(name, cssValueText, provider) {
    private var isValid = false
    override fun valid(): Boolean {
        return isValid
    }

    fun getStartColor(): Int {
        return attribute.startColor
    }

    fun getEndColor(): Int {
        return attribute.endColor
    }

    fun getAngle(): Int? {
        return attribute.angle
    }

    // 格式：角度 起始色 结束色
    override fun parse(cssValueText: String): Gradient? {
        // Splitting on single spaces keeps the empty tokens between doubled spaces but drops
        // trailing ones. So "45 #ff0000 #0000ff " gives three tokens, while "45  #ff0000 #0000ff"
        // gives four and is rejected.
        val split = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size == 3) {
            // The angle is read as a size and truncated toward zero by toInt, so a fractional
            // angle loses its fraction.
            val angle = Sizing.obtain(split[0]).size.toInt()
            // 0 is passed as the fallback color, and the style is marked valid whatever the two
            // color tokens parse to.
            val startColor = NumberUtils.parseColorOrDefault(split[1], 0)
            val endColor = NumberUtils.parseColorOrDefault(split[2], 0)
            isValid = true
            return Gradient(angle, startColor, endColor = endColor)
        }
        return null
    }

    private class TextGradientParser : StyleParser<TextGradientStyle>() {
        protected fun newStyle(name: String, content: String, provider: StyleProviderApi?): TextGradientStyle {
            return TextGradientStyle(name, content, provider)
        }

        protected fun applyGradient(styleSet: StyleSet, attribute: TextGradientStyle) {
            styleSet.mTextGradient = attribute
        }

        companion object {
            val parser = TextGradientParser()
        }

        override fun getCache(): Map<String, TextGradientStyle>? {
            return gradientPool
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AbsStyle<*> {
            return newStyle(name, content, provider)
        }

        override fun applyStyle(set: StyleSet, style: AbsStyle<*>) {
            applyGradient(set, style as TextGradientStyle)
        }
    }

    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<TextGradientStyle> {
            return parser
        }

        val parser: StyleParser<TextGradientStyle>
            get() = TextGradientParser.parser
        private val gradientPool = ConcurrentHashMap<String, TextGradientStyle>(8)
    }
}
