/*
 * Keeps one renderer instance per view kind and returns that same instance to every caller, so a
 * single renderer serves every view of its kind. Because RenderManager shares one registry, the
 * sharing also holds across managers. getRenderFor picks a renderer at runtime, while the typed
 * getters always return their fixed instance whatever view is passed.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.d.layout.YogaStyledView
import com.velreren.qyui.style.render.CombineTextViewStyleSetRender
import com.velreren.qyui.style.render.ImageViewRenderer
import com.velreren.qyui.style.render.RenderBase
import com.velreren.qyui.style.render.Renderer
import com.velreren.qyui.style.render.TextViewStyleRender
import com.velreren.qyui.style.render.ViewStyleRender
import com.velreren.qyui.style.render.YogaLayoutRenderer
import com.velreren.qyui.view.IconTextView
import java.util.concurrent.ConcurrentHashMap

/**
 * 渲染器的注册表
 */
class RenderRegistry {
    private val viewRender = ViewStyleRender<View>()
    private val imageRender = ImageViewRenderer<ImageView>()
    private val textRender = TextViewStyleRender<TextView>()
    private val linearRender = RenderBase<LinearLayout>()
    private val iconRender = CombineTextViewStyleSetRender<IconTextView>()
    private val customRender = YogaLayoutRenderer<YogaStyledView>()

    /**
     * IconTextView is tested before TextView, so a view matching both gets iconRender;
     * LinearLayout is not listed and falls through to viewRender.
     */
    fun getRenderFor(v: View): Renderer<*> {
        // Exact class lookup first; otherwise the renderer is chosen by the view's type.
        return renderByClass[v.javaClass] ?: when (v) {
            is IconTextView -> iconRender
            is TextView -> textRender
            is ImageView -> imageRender
            is YogaStyledView -> customRender
            else -> viewRender
        }

    }

    /**
     * Keys are exact classes, so an entry for a class does not apply to its subclasses; the
     * concurrent map allows lookups from several threads.
     */
    private val renderByClass = ConcurrentHashMap<Class<*>, Renderer<*>>()

    fun getImageRender(v: ImageView): ImageViewRenderer<in ImageView> {
        return imageRender
    }

    fun getLinearRender(v: LinearLayout): RenderBase<in LinearLayout> {
        return linearRender
    }

    fun getTextRender(v: TextView): TextViewStyleRender<in TextView> {
        return textRender
    }

    fun getIconTextRender(v: IconTextView): CombineTextViewStyleSetRender<in IconTextView> {
        return iconRender
    }

    fun getCustomRender(v: YogaStyledView): YogaLayoutRenderer<in YogaStyledView> {
        return customRender
    }
}
