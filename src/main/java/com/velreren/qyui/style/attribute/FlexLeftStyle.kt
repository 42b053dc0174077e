/*
 * Holds a left offset as a Sizing read by Sizing.obtain, and rejects it when its size is negative.
 * A private singleton parser creates instances and hands each one to StyleSet.setFlexPositionLeft.
 * The parser reads the companion's shared map through its cache property.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexLeftStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Sizing?>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    override fun valid(): Boolean {
        // A size of 0 counts as valid and a size of -1 does not. A null attribute makes !! throw
        // instead of returning false.
        return attribute!!.size >= 0
    }

    private class FlexLeftParser : StyleParser<FlexLeftStyle>() {
        override val cache: MutableMap<String, FlexLeftStyle>?
            get() = FlexLeftStyle.Companion.cache

        protected override fun create(name: String, content: String, provider: StyleProviderApi?): FlexLeftStyle {
            return FlexLeftStyle(name, content, provider)
        }

        protected override fun applyStyle(styleSet: StyleSet, attribute: FlexLeftStyle) {
            styleSet.setFlexPositionLeft(attribute)
        }

        companion object {
            val instance: FlexLeftParser = FlexLeftParser()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, FlexLeftStyle>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexLeftParser.instance
        }
    }
}
