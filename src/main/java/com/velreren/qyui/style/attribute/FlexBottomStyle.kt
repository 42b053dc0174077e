/*
 * Holds a bottom offset as a Sizing, which parse reads from the style text through Sizing.obtain.
 * valid accepts it only when its size is not negative, and applyStyle passes it to
 * StyleSet.setFlexPositionBottom. A single private parser object, returned by obtainParser, builds
 * instances from a name, text and provider. That parser shares the companion's concurrent map
 * through its cache getter.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexBottomStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Sizing?>(name, cssValueText, provider), Serializable {
    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    override fun valid(): Boolean {
        // Needs attribute to be non-null, because !! throws otherwise. A size of 0 passes, and any
        // negative size fails.
        return attribute!!.size >= 0
    }

    private class FlexBottomParser : StyleParser<FlexBottomStyle>() {
        override val cache: MutableMap<String, FlexBottomStyle>?
            get() = FlexBottomStyle.Companion.cache

        protected override fun create(name: String, content: String, provider: StyleProviderApi?): FlexBottomStyle {
            return FlexBottomStyle(name, content, provider)
        }

        protected override fun applyStyle(styleSet: StyleSet, attribute: FlexBottomStyle) {
            styleSet.setFlexPositionBottom(attribute)
        }

        companion object {
            val instance: FlexBottomParser = FlexBottomParser()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * The value 8 is only the starting capacity. ConcurrentHashMap grows past it as needed and
         * accepts reads and writes from several threads.
         */
        private val cache = ConcurrentHashMap<String, FlexBottomStyle>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexBottomParser.instance
        }
    }
}
