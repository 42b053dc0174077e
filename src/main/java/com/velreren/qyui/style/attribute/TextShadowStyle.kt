/*
 * Parses a text shadow written as dx, dy, radius and color, and keeps the four values in fields of
 * the style object, which is also its own parsed attribute. A single nested parser creates
 * instances, caches them in the companion's concurrent map, and places a style in a StyleSet's
 * mTextShadow. Readers should check valid before using the getters, because the fields keep their
 * zero defaults, or partial values, when parse rejects the text.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * [TextShadowStyle]
 * 描述：text的shadow解析
 */
class TextShadowStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<TextShadowStyle>(name, cssValueText, provider), Serializable {
    private class TextShadowParser : StyleParser<TextShadowStyle>() {
        protected fun newStyle(name: String, content: String, provider: StyleProviderApi?): TextShadowStyle {
            return TextShadowStyle(name, content, provider)
        }

        protected fun applyShadow(styleSet: StyleSet, attribute: TextShadowStyle) {
            styleSet.mTextShadow = attribute
        }

        companion object {
            val parser = TextShadowParser()
        }

        override fun getCache(): Map<String, TextShadowStyle>? {
            return shadowPool
        }

        override fun create(name: String, content: String, provider: StyleProviderApi?): AbsStyle<*> {
            return newStyle(name, content, provider)
        }

        override fun applyStyle(set: StyleSet, style: AbsStyle<*>) {
            applyShadow(set, style as TextShadowStyle)
        }
    }

    private var mShadowLayerRadius = 0f
    private var mShadowLayerDx = 0f
    private var mShadowLayerDy = 0f
    private var mShadowLayerColor = 0
    private var mValid = false
    override fun valid(): Boolean {
        return mValid
    }

    fun getShadowLayerRadius(): Float {
        return mShadowLayerRadius
    }

    fun getShadowLayerDx(): Float {
        return mShadowLayerDx
    }

    fun getShadowLayerDy(): Float {
        return mShadowLayerDy
    }

    override fun toString(): String {
        return "TextShadow{" +
                "mShadowLayerRadius=" + mShadowLayerRadius +
                ", mShadowLayerDx=" + mShadowLayerDx +
                ", mShadowLayerDy=" + mShadowLayerDy +
                ", mShadowLayerColor=" + mShadowLayerColor +
                ", mValid=" + mValid +
                '}'
    }

    fun getShadowLayerColor(): Int {
        return mShadowLayerColor
    }

    // 格式：dx dy radius color
    override fun parse(cssValueText: String): TextShadowStyle {
        // Splitting on single spaces drops only trailing empty tokens. So a doubled space inside
        // the value makes the count differ from four and leaves every field at zero.
        val split = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size == 4) {
            // Sizes are taken in token order: the first token becomes dx, the second dy and the
            // third the radius.
            mShadowLayerDx = Sizing.obtain(split[0]).size
            mShadowLayerDy = Sizing.obtain(split[1]).size
            mShadowLayerRadius = Sizing.obtain(split[2]).size
            // When the color does not parse, the method returns early with dx, dy and radius
            // already overwritten but mValid still false.
            mShadowLayerColor = NumberUtils.parseColor(split[3]) ?: return this
            mValid = true
        }
        return this
    }

    companion object {
        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return getParser()
        }

        private val shadowPool = ConcurrentHashMap<String, TextShadowStyle>(8)
        fun getParser(): StyleParser<*> {
            return TextShadowParser.parser
        }
    }
}
