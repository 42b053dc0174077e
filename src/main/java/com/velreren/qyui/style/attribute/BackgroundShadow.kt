/*
 * Parses a four-token shadow value into a Shadow and tracks whether that parse succeeded. A
 * singleton parser exposes a small concurrent cache, creates instances, and stores the result in
 * StyleSet.backgroundShadow. The valid flag is set only inside parse, so valid() reflects the
 * outcome of parsing. The dx, dy, radius and color getters read through to the parsed Shadow.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Shadow
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundShadow(name: String, cssValueText: String, provider: StyleProviderApi<*>?) : AbsStyle<Shadow>(name, cssValueText, provider), Serializable {

    companion object {
        private const val TAG = "BackgroundShadow"
        private val cache = ConcurrentHashMap<String, BackgroundShadow>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BackgroundShadowParser.instance
        }

    }

    private class BackgroundShadowParser : StyleParser<BackgroundShadow>() {

        companion object {
            val instance = BackgroundShadowParser()
        }

        override fun getCache(): MutableMap<String, BackgroundShadow>? {
            return cache
        }

        override fun createAttribute(name: String, content: String, provider: StyleProviderApi<*>?): BackgroundShadow {
            return BackgroundShadow(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: BackgroundShadow) {
            styleSet.backgroundShadow = attribute
        }

    }

    /**
     * This flag starts false and becomes true only after all four tokens, including the color,
     * have been read.
     */
    private var mValid = false

    var padding: PaddingStyle? = null

    override fun valid(): Boolean {
        return mValid
    }

    override fun parse(cssValueText: String): Shadow? {
        // The split drops only trailing empty tokens. A leading space or a double space between
        // values leaves an empty token in the array.
        val array = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // For example, "1  2 3 c" with a double space splits into five tokens. It then falls
        // through to null, and mValid stays false.
        if (array.size == 4) {
            val dy = Sizing.obtain(array[0]).size
            val spreadRadius = Sizing.obtain(array[1]).size
            val blurRadius = Sizing.obtain(array[2]).size
            // Yields null if the color token cannot be parsed. That happens before mValid is set, so a
            // bad color never marks the shadow valid.
            val color = NumberUtils.parseColor(array[3]) ?: return null
            mValid = true
            // The tokens are read as dy, spread and blur, but the constructor takes blur first.
            // Keep this argument order in step with the token order above.
            return Shadow(blurRadius, dy, spreadRadius, color)
        }
        return null
    }


    val dx: Float
        get() = attribute.dx
    val dy: Float
        get() = attribute.dy

    val radius: Float
        get() = attribute.radius
    val color: Int
        get() = attribute.color

}
