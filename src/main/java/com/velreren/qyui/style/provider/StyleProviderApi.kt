package com.velreren.qyui.style.provider

import com.velreren.qyui.style.AbsStyle

/**
 * Lookup by style key; null when the provider has no style for that key.
 */
interface StyleProviderApi {
    /**
     * get name
     */
    val name: String

    /**
     * get css style
     */
    fun getStyle(styleKey: String): AbsStyle<*>?
}
