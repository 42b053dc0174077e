/*
 * Defines the background-colour attribute as a ColorStyle subclass, together with a private parser
 * kept as a single object. StyleParser reaches this type through three overrides on that parser.
 * getCache hands it the companion's shared instances map, create builds a BackgroundColorStyle
 * from a name, the content text and a provider, and applyStyle passes the result to
 * StyleSet.setBackgroundColor. Other code gets the parser only through obtainParser.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.StyleParser
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundColorStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    ColorStyle(name, cssValueText, provider), Serializable {

    private class BackgroundColorParser :
        StyleParser<BackgroundColorStyle>() {

        override fun getCache(): MutableMap<String, BackgroundColorStyle>? {
            return instances
        }

        override fun create(
            name: String,
            content: String,
            provider: StyleProviderApi?
        ): BackgroundColorStyle {
            return BackgroundColorStyle(name, content, provider)
        }

        override fun applyStyle(styleSet: StyleSet, attribute: BackgroundColorStyle) {
            styleSet.setBackgroundColor(attribute)
        }

        companion object {
            /**
             * Created once, when the nested companion is first loaded, so the getter below returns
             * this same object on every call.
             */
            private val instance = BackgroundColorParser()
            val parser: BackgroundColorParser
                get() = instance
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * This is the same map that getCache returns for every parse. The 128 is only the starting
         * capacity of the ConcurrentHashMap, which keeps growing beyond it.
         */
        private val instances = ConcurrentHashMap<String, BackgroundColorStyle>(128)

        @JvmStatic
        fun obtainParser(): StyleParser<*> {
            return BackgroundColorParser.parser
        }
    }
}
