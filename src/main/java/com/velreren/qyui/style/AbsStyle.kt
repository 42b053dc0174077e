/*
 * Holds one CSS property value as a typed attribute. At construction, text beginning with "$" is
 * treated as a reference, and the attribute is copied from the style the provider returns for the
 * trimmed text. Other text goes to the subclass's parse, and empty text leaves the attribute
 * unset. onChange repeats the lookup against a new provider, and equality and hashing use only the
 * name and the resolved attribute.
 */
package com.velreren.qyui.style

import android.text.TextUtils
import androidx.annotation.Keep
import com.velreren.qyui.exec.Marker
import com.velreren.qyui.style.provider.StyleProviderApi
import java.io.Serializable

abstract class AbsStyle<T>(var name: String, private val mCssValueText: String, private var mStyleProvider: StyleProviderApi?) : Marker<StyleProviderApi>, Serializable {
    @Keep
    class StyleParserException(msg: String?) : IllegalArgumentException(msg)

    private var attributeInternal: T? = null
    var attribute: T
        get() = attributeInternal!!
        private set(value) {
            attributeInternal = value
        }
    open val cssName: String
        get() = name

    companion object {
        // A value starting with "$" refers to another style by name.
        fun isReference(cssValueText: String) = cssValueText.startsWith("$")
    }


    init {
        if (!TextUtils.isEmpty(mCssValueText)) {
            if (isReference(mCssValueText)) {
                val style = mStyleProvider?.getStyle(mCssValueText.trim())
                // The cast is unchecked because of erasure, so a referenced style with another
                // attribute type is not rejected here.
                attributeInternal = style?.attribute as T?
            } else {
                attributeInternal = parse(mCssValueText.trim())
            }
        }
    }

    /**
     * Like the constructor, this looks up the trimmed text. If nothing is found, the previous
     * attribute is kept.
     */
    override fun onChange(styleProvider: StyleProviderApi) {
        mStyleProvider = styleProvider
        var style: AbsStyle<*>? = mStyleProvider?.getStyle(mCssValueText.trim())
        if (style != null) {
            attribute = style.attribute as T
        }
    }

    open fun parseRefAttribute(refAttribute: String): AbsStyle<*>? {
        return mStyleProvider?.getStyle(refAttribute.trim())
    }

    open fun valid(): Boolean {
        return this.attributeInternal != null
    }

    /**
     * Raw text is not compared, so "$main" and "center" are equal when both resolve to the same
     * attribute under the same name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as AbsStyle<*>

        if (name != other.name) return false
        var otherAttribute = other.attributeInternal
        if (attributeInternal != otherAttribute) return false

        return true
    }

    protected abstract fun parse(cssValueText: String): T?
    override fun toString(): String {
        return "AbsStyle{" +
                "name='" + name + '\''.toString() +
                ", mAttribute=" + attributeInternal +
                ", mCssValueText='" + mCssValueText + '\''.toString() +
                '}'.toString()
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (attributeInternal?.hashCode() ?: 0)
        return result
    }
}
