/*
 * Base for single-length styles: it parses text with Sizing.parse and reads the size back as a
 * Float or an Int.
 */
package com.velreren.qyui.style.attribute

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable

abstract class SizeStyle(name: String, cssValueText: String, provider: StyleProviderApi?) :
    AbsStyle<Sizing>(name, cssValueText, provider), Serializable {

    override fun parse(cssValueText: String): Sizing {
        return Sizing.parse(cssValueText)
    }

    fun getSize(): Float {
        return attribute.size
    }

    val sizeInt: Int
        get() {
        // toInt truncates toward zero, so a size of 12.7 gives 12.
        return attribute.size.toInt()
    }
}
