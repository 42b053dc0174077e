/*
 * Turns padding text into a Spacing with four sides and keeps one process-wide cache keyed by the
 * raw text, so every style built from the same text gets the same Spacing object. parse looks in
 * the cache first and calls parseCompletely only on a miss. The side getters read from attribute,
 * which AbsStyle holds.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Spacing
import com.velreren.qyui.util.ArrayUtils
import com.velreren.qyui.util.NumberParser
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

abstract class PaddingStyle2(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<Spacing>(name, cssValueText, provider), Serializable {

    override fun parse(cssValueText: String): Spacing? {
        // Only non-null results are stored, so text that fails to parse goes through
        // parseCompletely again on every call.
        var value: Spacing? = cache[cssValueText]
        if (value == null) {
            value = parseCompletely(name, cssValueText)
            if (value != null) {
                cache[cssValueText] = value
            }
        }
        return value
    }

    fun getLeft(): Int {
        return attribute.left
    }

    fun getRight(): Int {
        return attribute.right
    }

    fun getBottom(): Int {
        return attribute.bottom
    }

    val top: Int
        get() = attribute.top

    protected fun parseCompletely(name: String, cssText: String): Spacing? {
        if (NumberParser.isEmpty(cssText)) {
            return null
        }

        // Splitting on single spaces leaves empty tokens between runs of spaces and drops trailing
        // ones; for example "4px  8px" gives three tokens, and the empty middle one is skipped
        // below, so count ends at 2.
        val trims = cssText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (!ArrayUtils.isEmpty(trims)) {
            // A single value fills all four sides by copying right into left, bottom and top; an
            // unsupported single value falls through to return null.
            if (trims.size == 1) {
                val sizing: Sizing = Sizing.parse(trims[0])
                if (sizing != Sizing.UNSUPPORT) {
                    val ms = Spacing()
                    ms.setSizeRight(sizing) //right
                    ms.setSizeLeft(ms.sizeRight) //left
                    ms.setSizeBottom(ms.sizeLeft) //bottom
                    ms.setSizeTop(ms.sizeBottom) //top
                    return ms
                }
            } else {
                //四边值
                var count = 0
                val ms = Spacing()
                for (size in trims) {
                    val trim = size.trim()
                    if (NumberParser.isEmpty(trim)) {
                        continue
                    }

                    val sizing: Sizing = Sizing.parse(trim)
                    // Sides are filled top, right, bottom, left; tokens after the fourth are
                    // ignored. With two or three values the missing sides mirror, as in CSS.
                    when (count++) {
                        0 -> ms.setSizeTop(sizing)
                        1 -> ms.setSizeRight(sizing)
                        2 -> ms.setSizeBottom(sizing)
                        3 -> ms.setSizeLeft(sizing)
                        else -> {}
                    }
                }
                // For "1px 2px" the sides become top 1, right 2, bottom 1, left 2; for "1px 2px
                // 3px" left copies right, giving 2.
                if (count == 2) ms.setSizeBottom(ms.sizeTop)
                if (count == 2 || count == 3) ms.setSizeLeft(ms.sizeRight)
                return ms
            }
        }
        return null
    }

    companion object {
        /**
         * 256 is only the initial capacity, not a limit, and this class never removes entries.
         */
        private val cache: ConcurrentHashMap<String, Spacing> = ConcurrentHashMap(256)
    }
}
