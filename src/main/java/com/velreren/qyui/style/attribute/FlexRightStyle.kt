/*
 * Holds a right offset as a Sizing produced by Sizing.obtain, and treats it as valid only when its
 * size is at least zero. A private parser singleton creates instances and applies each through
 * StyleSet.setFlexPositionRight. That parser shares the companion's concurrent map.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexRightStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Sizing?>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    override fun valid(): Boolean {
        // Throws through !! when attribute is null. Otherwise a size of 0 passes and a negative
        // size such as -5 fails.
        return attribute!!.size >= 0
    }

    private class FlexRightParser : StyleParser<FlexRightStyle>() {
        override val cache: MutableMap<String, FlexRightStyle>?
            get() = FlexRightStyle.Companion.cache

        protected override fun create(name: String, content: String, provider: StyleProviderApi?): FlexRightStyle {
            return FlexRightStyle(name, content, provider)
        }

        protected override fun applyStyle(styleSet: StyleSet, attribute: FlexRightStyle) {
            styleSet.setFlexPositionRight(attribute)
        }

        companion object {
            val instance: FlexRightParser = FlexRightParser()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, FlexRightStyle>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexRightParser.instance
        }
    }
}
