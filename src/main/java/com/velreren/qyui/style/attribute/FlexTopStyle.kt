/*
 * Holds a top offset as a Sizing from Sizing.obtain. It rejects that offset when the size is
 * negative and passes it to StyleSet.setFlexPositionTop. A single private parser, reached through
 * obtainParser, creates the instances. The parser reads the companion's shared map.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexTopStyle(name: String, cssValueText: String, provider: StyleProviderApi?) : AbsStyle<Sizing?>(name, cssValueText, provider), Serializable {
    /**
     * Delegates entirely to Sizing.obtain. The declared return type allows null, and valid's !!
     * then throws.
     */
    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText)
    }

    override fun valid(): Boolean {
        return attribute!!.size >= 0
    }

    private class FlexTopParser : StyleParser<FlexTopStyle>() {
        override val cache: MutableMap<String, FlexTopStyle>?
            get() = FlexTopStyle.Companion.cache

        protected override fun create(name: String, content: String, provider: StyleProviderApi?): FlexTopStyle {
            return FlexTopStyle(name, content, provider)
        }

        protected override fun applyStyle(styleSet: StyleSet, attribute: FlexTopStyle) {
            styleSet.setFlexPositionTop(attribute)
        }

        companion object {
            val instance: FlexTopParser = FlexTopParser()
        }
    }

    companion object {
        /**
         * As a private const in the companion, this compiles to a static field on FlexTopStyle.
         * Java serialization reads that field as the class version.
         */
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, FlexTopStyle>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return FlexTopParser.instance
        }
    }
}
