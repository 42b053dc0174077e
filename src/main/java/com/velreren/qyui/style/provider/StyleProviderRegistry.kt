package com.velreren.qyui.style.provider

import com.velreren.qyui.exec.Marker

/**
 * css style registry
 */
interface StyleProviderRegistry {
    /**
     * default provider
     */
    val defaultProvider: StyleProviderApi?

    /**
     * add change listener
     */
    fun addListener(listener: Marker<StyleProviderApi>)

    /**
     * remove provider
     */
    fun removeProvider(name: String)

    /**
     * get provider
     */
    fun getProvider(name: String): StyleProviderApi?

    /**
     * remove change listener
     */
    fun removeListener(listener: Marker<StyleProviderApi>)
}
