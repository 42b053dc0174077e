/*
 * Represents a font size, parsed into a Sizing by Sizing.obtain, plus an originalSize field that
 * takes part in equality. The private parser returns the shared cache, builds FontSize objects and
 * writes them to StyleSet.fontSize. Callers reach it through obtainParser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontSize(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Sizing>(name, cssValueText, provider), Serializable {
    /** 原始的属性值  */
    var originalSize: Int = 0

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    /**
     * A size of exactly 0 still counts as valid; only a negative size fails.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0
    }

    fun getSize(): Float {
        return attribute.size
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        // Equality first defers to AbsStyle's comparison, then also requires a matching
        // originalSize.
        if (!super.equals(o)) return false
        val fontSize = o as FontSize?
        return originalSize == fontSize!!.originalSize
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // The usual multiplier of 31 keeps equal objects' hashes equal. For example, a base hash
        // of 2 with originalSize 14 gives 31*2+14 = 76.
        result = 31 * result + originalSize
        return result
    }

    private class FontSizeParser : StyleParser<FontSize>() {

        override fun getCache(): MutableMap<String, FontSize>? {
            return instanceCache
        }

        override fun createStyle(name: String, content: String, provider: StyleProviderApi?): FontSize {
            return FontSize(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: FontSize) {
            styleSet.fontSize = attribute
        }

        companion object {

            val instance = FontSizeParser()
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1
        protected var instanceCache = ConcurrentHashMap<String, FontSize>(32)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FontSizeParser.instance
        }
    }
}
