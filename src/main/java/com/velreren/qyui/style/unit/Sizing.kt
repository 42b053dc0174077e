/*
 * Parses CSS-style size strings into immutable Sizing values that hold a unit, the number as
 * written and a derived size. parse picks the unit from the string's ending, strips the suffix
 * with trimUnit or parseNumber, derives size and caches the result under the exact input string,
 * so a repeated string returns the same instance. obtain and parse are both synchronized on the
 * companion, and the suffix fields are read on every parse that misses the cache.
 */
package com.velreren.qyui.style.unit

import com.velreren.qyui.screen.UnitConverter
import com.velreren.qyui.util.Logger
import com.velreren.qyui.util.NumberParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * Equality uses unit, originalSize and size; hashing uses only unit and originalSize, as size is
 * derived at parse time.
 */
class Sizing private constructor(
        val unit: SizeUnit,
        /**
         * 样式取值
         */
        val originalSize: Float,
        /**
         * 实际渲染大小(像素)
         */

        val size: Float
        ) : Serializable {
    /**
     * The unit is chosen only by parse, from the suffix fields in the companion.
     */
    enum class SizeUnit {
        /**
         * 自适应，auto
         */
        AUTO,

        /**
         * px/pt
         */
        EXACT,

        /**
         * 百分比， %
         */
        PERCENT,

        /**
         * 相对于屏幕宽度或者高度比例 vw/vh
         */
        RELATIVE,

        /**
         * 字体相对，em
         */
        EM
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as Sizing
        return that.originalSize.compareTo(originalSize) == 0 && unit == that.unit &&
                that.size.compareTo(size) == 0
    }

    override fun hashCode(): Int {
        // Both +0.0 and -0.0 compare equal to +0.0f here, so any zero originalSize hashes to 0
        // rather than to its raw bits.
        var result = if (originalSize != +0.0f) java.lang.Float.floatToIntBits(originalSize) else 0
        result = 31 * result + unit.hashCode()
        return result
    }

    override fun toString(): String {
        return "Sizing{" +
                "size=" + size +
                ", originalSize=" + originalSize +
                ", unit=" + unit +
                '}'
    }

    /**
     * The private constructor is called only here, for UNSUPPORT and by parse.
     */
    companion object {
        /**
         * 不支持的Sizing
         */
        @JvmField
        val UNSUPPORT = Sizing(SizeUnit.EXACT, 0f, 0f)
        /**
         * Used only as the Logger tag when parseValue catches an exception.
         */
        private var tag: String = "Sizing"

        /**
         * Entries are never removed, so there is one per distinct input string, kept even after a
         * suffix field changes.
         */
        private val cache = ConcurrentHashMap<String, Sizing>()

        /**
         * The suffix fields are public vars read at call time, so reassigning one changes how
         * uncached strings are classified but not results already cached.
         */
        @JvmField
        var SIZE_UNIT_AUTO = "auto"

        @JvmField
        var SIZE_UNIT_PERCENT = "%"

        @JvmField
        var SIZE_UNIT_VW = "vw"

        @JvmField
        var SIZE_UNIT_VH = "vh"

        /**
         * Strings ending with this suffix get their size from UnitConverter.convert, while the
         * SIZE_UNIT_PX suffix keeps the number unchanged.
         */
        @JvmField
        var SIZE_UNIT_DP = "px"

        @JvmField
        var SIZE_UNIT_PX = "pt"

        @JvmField
        var SIZE_UNIT_EM = "em"

        @JvmStatic
        @Synchronized
        fun obtain(cssValue: String): Sizing {
            // Entry point for Java callers, which gets the same cache and lock as parse.
            return parse(cssValue)
        }

        @Synchronized
        fun parse(cssValue: String): Sizing {
            // 检查是否有缓存
            val sizing = cache[cssValue]
            if (sizing != null) {
                return sizing
            }

            val unit: SizeUnit
            val originalSize: Float
            val size: Float

            // The checks run in this order, so a string ending in % is PERCENT even if it contains
            // "auto", and any other string containing "auto" anywhere is AUTO before its suffix is
            // looked at.
            if (cssValue.endsWith(SIZE_UNIT_PERCENT)) {
                unit = SizeUnit.PERCENT
                originalSize = parseValue(cssValue, unit)
                size = originalSize / 100f
            } else if (cssValue.contains(SIZE_UNIT_AUTO)) {
                unit = SizeUnit.AUTO
                originalSize = parseValue(cssValue, unit)
                size = originalSize
            } else if (cssValue.endsWith(SIZE_UNIT_VH) || cssValue.endsWith(SIZE_UNIT_VW)) {
                unit = SizeUnit.RELATIVE
                originalSize = parseValue(cssValue, unit)
                size = originalSize
            } else if (cssValue.endsWith(SIZE_UNIT_EM)) {
                unit = SizeUnit.EM
                originalSize = parseValue(cssValue, unit)
                size = originalSize
            } else {
                unit = SizeUnit.EXACT
                val isDp = cssValue.endsWith(SIZE_UNIT_DP)
                val isPx = cssValue.endsWith(SIZE_UNIT_PX)
                if (isDp) {
                    originalSize = parseNumber(cssValue)
                    size = UnitConverter.convert(originalSize)
                } else if (isPx) {
                    originalSize = parseNumber(cssValue)
                    size = originalSize
                } else {
                    // With no known suffix the whole string is parsed, so "12" gives 12 in both
                    // fields.
                    originalSize = NumberParser.parseFloat(cssValue)
                    size = originalSize
                }
            }
           // Because parse is synchronized, two callers can't both miss and build separate
           // instances for the same string.
           return Sizing(unit, originalSize, size).also {
               cache[cssValue] = it
           }
        }

        private fun parseNumber(cssValue: String): Float {
            if (NumberParser.isEmpty(cssValue)) {
                return 0f
            }
            // Drops exactly two trailing characters, the px or pt suffix, and a remainder that
            // fails to parse becomes 0.
            val value = cssValue.substring(0, cssValue.length - 2)
            return NumberParser.parseFloat(value,0F)
        }

        private fun parseValue(cssValue: String?, unit: SizeUnit): Float {
            if (NumberParser.isEmpty(cssValue)) {
                return 0f
            }
            if (unit == SizeUnit.AUTO) {
                // AUTO is marked by -2, which parse also copies into size.
                return -2f
            } else {
                return try {
                    NumberParser.parseFloat(trimUnit(cssValue, unit),0f)
                } catch (e: Exception) {
                    // A parse failure is logged and reduced to 0 rather than thrown to the caller.
                    Logger.e(tag, e)
                    0f
                }
            }
        }

        private fun trimUnit(cssValue: String?, unit: SizeUnit): String {
            var value = cssValue!!
            // vw, vh and em are all two characters long, so one cut serves them all; EXACT strings
            // never reach here from parse, and AUTO returns unchanged.
            if (unit == SizeUnit.RELATIVE || unit == SizeUnit.EXACT || unit == SizeUnit.EM) {
                value = cssValue.substring(0, cssValue.length - 2)
            } else if (unit == SizeUnit.PERCENT) {
                if (cssValue.endsWith(SIZE_UNIT_PERCENT)) {
                    value = value.substring(0, cssValue.length - 1)
                }
            }
            return value
        }
    }
}
