/*
 * Declares the min-width attribute, a SizeStyle subclass. Its private parser links StyleParser to
 * three things: the shared instances map through getCache, a MinWidthStyle factory through create,
 * and StyleSet.setMinWidth through applyStyle. The parser is created once in its own companion and
 * handed out by obtainParser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class MinWidthStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    SizeStyle(name, cssValueText, provider), Serializable {

    private class MinWidthParser() : StyleParser<MinWidthStyle>() {

        override fun getCache(): MutableMap<String, MinWidthStyle>? {
            return instances
        }

        override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): MinWidthStyle {
            return MinWidthStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: MinWidthStyle) {
            styleSet.setMinWidth(attribute)
        }

        companion object{
            /**
             * Built once, so every obtainParser call returns this same parser and never a new one.
             */
            private val instance =  MinWidthParser()
            val parser: MinWidthParser
                get() = instance
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Read through getCache by the one parser. The initial capacity of 8 grows as needed.
         */
        private val instances = ConcurrentHashMap<String, MinWidthStyle>(8)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return MinWidthParser.parser
        }
    }
}
