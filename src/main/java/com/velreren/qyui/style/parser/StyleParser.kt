/*
 * Base for per-property parsers. parseContent picks a provider, gets a style from parseCached
 * (cache first, otherwise the subclass's create), registers theme listeners when needed, and
 * applies valid styles through applyStyle.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.provider.StyleProviderRegistry

abstract class StyleParser<T : AbsStyle<*>> {

    fun parseContent(styleSet: StyleSet?, providerRegistry: StyleProviderRegistry?, name: String, content: String): T? {
        val style: T? = if (providerRegistry != null) {
            var provider: StyleProviderApi? = null
            // A fixed-theme set uses its own theme's provider. Otherwise, or when that name has no
            // provider, the registry default is used.
            if (styleSet != null && styleSet.isFixedTheme()) {
                provider = styleSet.themeName?.let { providerRegistry.getProvider(it) }
            }
            provider = provider ?: providerRegistry.getDefaultProvider()

            val result: T? = parseCached(provider, name, content, styleSet?.isFixedTheme())
            // 非固定主题时注册主题变化监听
            if (result != null && result.valid() && styleSet != null && AbsStyle.isThemeValue(content) && !styleSet!!.isFixedTheme()) {
                providerRegistry.addListener(result)
                providerRegistry.addListener(styleSet)
            }
            result
        } else {
            parseCached(null, name, content, styleSet?.isFixedTheme())
        }

        if (styleSet != null && style != null && style!!.valid()) {
            applyStyle(styleSet, style)
        }
        return style
    }

    protected abstract fun applyStyle(styleSet: StyleSet, style: T)

    protected abstract val cache: MutableMap<String, T>?

    fun parseCached(provider: StyleProviderApi?, name: String, content: String, isFixedTheme: Boolean?): T? {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            return null
        }
        val cached = cache
        var result: T? = null
        // Example: content 'X' with provider 'p' on a fixed theme is keyed 'X&p', otherwise 'X'.
        // The property name is not part of the key.
        val cacheKey: String = if (provider != null && !TextUtils.isEmpty(provider.name) && isFixedTheme == true) {
            content + "&" + provider.name
        } else {
            content
        }
        if (cached != null) {
            result = cached[cacheKey]
        }
        if (result == null) {
            result = create(name, content, provider)
            // Only valid results are cached, so invalid ones are recreated on every call; a null
            // cache disables caching.
            if (result != null && result!!.valid() && cached != null) cached[cacheKey] = result
        }
        return result
    }

    protected abstract fun create(key: String, value: String, provider: StyleProviderApi?): T

}
