package com.velreren.qyui.style.render

import android.widget.ImageView
import android.widget.TextView
import com.velreren.qyui.view.AutoResizeImageView
import com.velreren.qyui.view.IconTextView

class IconTextRenderer<V : IconTextView> : RenderBase<V>() {
    private class IconRenderer : ImageViewRenderer<ImageView>() {
        override fun render(view: ImageView, params: RenderParams) {
            super.render(view, params)
            if (view is AutoResizeImageView) {
                // An unset showDeed (-1) is computed from the layout width and height; any other
                // value is kept as is.
                if (view.showDeed == -1) {
                    view.showDeed = AutoResizeImageView.calculateShowDeed(view,
                            view.layoutParams.width, view.layoutParams.height)
                }
            }
        }
    }

    private val iconRenderer: IconRenderer = IconRenderer()
    private val textRenderer: TextViewStyleRender<TextView> = TextViewStyleRender<TextView>().apply {
        skipBaseRender = true
    }

    /**
     * Renders the container, then the text; when the text is hidden false is returned.
     */
    override fun render(view: V, params: RenderParams): Boolean {
        super.render(view, params)
        return if (view.isTextVisible) {
            val textView = view.textView
            textRenderer.safeRender(textView, params)
            true
        } else {
            false
        }
    }

    /**
     * Renders the container and text through the base, then the icon; returns false when the icon
     * is hidden.
     */
    override fun safeRender(iconTextView: V, params: RenderParams): Boolean {
        super.safeRender(iconTextView, params)
        return if (iconTextView.isIconVisible) {
            val iconView = iconTextView.iconView
            iconRenderer.safeRender(iconView, params)
            if (iconView is AutoResizeImageView) {
                iconView.resize()
            }
            return true
        } else {
            false
        }
    }
}
