/*
 * Renders a style set onto an ImageView subclass. The base view rendering runs first. Then a scale
 * type is always assigned, and for a QyUiImageView the press alpha is set as well. When a
 * SimpleDraweeView's background changes, the call goes to renderHelper's resetRounding.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView

import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiImageView

open class ImageViewRenderer<V : ImageView> : ViewStyleRender<V>() {
    override fun render(v: V, params: RenderParams) {
        super.render(v, params)
        applyStyleSet(v, params.styleSet)
        renderStyleSet(v, params.styleSet)
    }

    private fun renderStyleSet(v: V, styleSet: StyleSet) {
        if (v is QyUiImageView) {
            styleSet.pressAlpha?.let { v.pressAlpha = it.attribute.toFloat() }
        }
    }

    override fun onBackgroundChanged(view: V, hasBackground: Boolean) {
        super.onBackgroundChanged(view, hasBackground)
        if (view is SimpleDraweeView) {
            renderHelper.resetRounding(view, hasBackground)
        }
    }

    private fun applyStyleSet(v: V, styleSet: StyleSet) {
        val imageScaleType = styleSet.imageScaleType
        if (imageScaleType != null) {
            // The scale type is written on every render. Falling back to CENTER_CROP keeps a
            // reused view from holding the scale type of an earlier style set.
            v.scaleType = imageScaleType.attribute
        } else {
            v.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
