/*
 * Loads a font by family name from the asset path fonts/<family>.ttf and keeps each loaded
 * Typeface in a map created on first use, so later calls for that family skip the asset read.
 */
package com.velreren.qyui.style.font

import android.content.Context
import android.graphics.Typeface
import com.velreren.qyui.config.DebugConfig
import com.velreren.qyui.util.Logger
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads fonts from the assets "fonts" folder and caches them by family name.
 */
object TypefaceCache {
    fun loadTypeface(context: Context, fontFamily: String): Typeface? {
        try {
            var typeface: Typeface? = null
            if (typefaceCache != null) {
                typeface = typefaceCache!![fontFamily]
            }
            // Only successful loads are stored, so a family whose asset fails to load is read
            // again on every call.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(
                        context.assets,
                        "fonts" + File.separator + fontFamily + ".ttf")
                if (typeface != null) {
                    if (typefaceCache == null) {
                        typefaceCache = ConcurrentHashMap()
                    }
                    typefaceCache!![fontFamily] = typeface
                }
            }
            return typeface
        } catch (e: Exception) {
            if (DebugConfig.isDebug()) {
                throw e
            } else {
                Logger.e("CardFontFamily", e)
            }
        }
        return null
    }

    private var typefaceCache: ConcurrentHashMap<String, Typeface>? = null
}
