/*
 * Hands out one ViewRender per view and stores it in the view's StyleRenderRecord, so repeat
 * lookups for the same view reuse it. Each get*Render method reads the record's renderer and only
 * builds a new render when none is present: a ViewRender, or a CombineViewRender for IconTextView,
 * bound to the theme, the view and a renderer taken from the registry. Every new render is passed
 * to onViewRender so subclasses can track it. Construction registers the manager as a listener on
 * the theme's style provider.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.d.layout.YogaStyledView
import com.velreren.qyui.exec.Marker
import com.velreren.qyui.style.provider.StyleProviderApi
import com.velreren.qyui.style.render.RenderRecordUtil
import com.velreren.qyui.style.render.Renderer
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.render.qyui.QyUi
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.view.IconTextView

/**
 * ViewRender管理
 */
abstract class RenderManager(qyUi: QyUi, context: Context) : Marker<StyleProviderApi> {
    companion object {
        /**
         * Created once with the class and shared by every RenderManager instance, so all managers
         * hand out the same renderer objects.
         */
        private val sharedRegistry = RenderRegistry()
    }

    /**
     * The theme is read once at construction; if it is null, renders get a null theme and
     * renderClass only logs and returns.
     */
    private val styleTheme = qyUi.getTheme()

    private val mainHandler = Handler(Looper.getMainLooper())
    private val renderRegistry: RenderRegistry

    fun getStyleTheme(): Theme? {
        return styleTheme
    }

    protected fun getSharedRegistry(): RenderRegistry {
        return sharedRegistry
    }

    fun <V : View> getRender(v: V): Renderable<*> {
        return getRenderWithStyle<V>(v, null)
    }

    private fun getRecorder(view: View): StyleRenderRecord {
        // Returns the view's existing record or a new empty one; a new record is passed to
        // RenderRecordUtil.setRecorder only when ViewRender.render runs.
        return RenderRecordUtil.getRecorder(view) ?: StyleRenderRecord()
    }

    /**
     * If the record already holds a renderer, styleRender is ignored and the cached render is
     * returned; the unchecked cast assumes it was built for this view type.
     */
    fun <V : View> getRenderWithStyle(v: V, styleRender: Renderer<V>?): Renderable<*> {
        var render: ViewRender<V>?
        val recorder = getRecorder(v)
        render = recorder.renderer as ViewRender<V>?
        if (render == null) {
            render = createViewRender(v, recorder)
            @Suppress("UNCHECKED_CAST")
            if (styleRender == null) {
                // With no explicit renderer, the registry picks one by view type; for example, a
                // TextView gets the shared TextViewStyleRender.
                render.setStyleRender(renderRegistry.getRenderFor(v) as Renderer<in V>?)
            } else {
                render.setStyleRender(styleRender)
            }
            recorder.setRenderer(render)

        }
        return render
    }

    fun getImageRender(v: ImageView): Renderable<*> {
        var render: ViewRender<ImageView>?
        val recorder = getRecorder(v)
        render = recorder.getRenderer() as ViewRender<ImageView>?
        if (render == null) {
            render = createViewRender(v, recorder)
            render.setStyleRender(renderRegistry.getImageRender(v))
        }
        return render
    }

    /**
     * These typed getters bypass getRenderFor, so a LinearLayout gets RenderBase here but the
     * plain view renderer through getRenderWithStyle.
     */
    fun getLinearRender(v: LinearLayout): Renderable<*> {
        var render: ViewRender<LinearLayout>?
        val recorder = getRecorder(v)
        render = recorder.getRenderer() as ViewRender<LinearLayout>?
        if (render == null) {
            render = createViewRender(v, recorder)
            render.setStyleRender(renderRegistry.getLinearRender(v))
        }
        return render
    }

    fun getTextRender(v: TextView): Renderable<*> {
        var render: ViewRender<TextView>?
        val recorder = getRecorder(v)
        render = recorder.renderer as ViewRender<TextView>?
        if (render == null) {
            render = createViewRender(v, recorder)
            render.setStyleRender(renderRegistry.getTextRender(v))
        }
        return render
    }

    fun getCustomRender(v: YogaStyledView): Renderable<*> {
        var render: ViewRender<View>?
        val view = v as View
        val recorder = getRecorder(view)
        render = recorder.renderer as ViewRender<View>?
        if (render == null) {
            render = createViewRender<View>(view, recorder)
            @Suppress("UNCHECKED_CAST")
            render.setStyleRender(renderRegistry.getCustomRender(v) as Renderer<in View>)
        }
        return render
    }

    fun getIconTextRender(v: IconTextView): Renderable<*> {
        var render: ViewRender<*>?
        val recorder = getRecorder(v)
        // Any renderer already on the record is returned as is, even if it is not a
        // CombineViewRender.
        render = recorder.renderer
        if (render == null) {
            val iconRender = createIconViewRender(v, recorder)
            iconRender.setStyleRender(renderRegistry.getIconTextRender(v))
            render = iconRender
        }
        return render
    }

    private fun <V : View> createViewRender(view: V, recorder: StyleRenderRecord): ViewRender<V> {
        val viewRender = ViewRender<V>(recorder)
        // The render is stored on the record and given its theme and view before onViewRender, so
        // a tracking subclass receives a fully configured render.
        recorder.setRenderer(viewRender)
        viewRender.setTheme(styleTheme)
        viewRender.setView(view)
        onViewRender(view, viewRender)
        return viewRender
    }

    private fun createIconViewRender(
        iconView: IconTextView,
        recorder: StyleRenderRecord
    ): CombineViewRender<IconTextView> {
        val combineRender = CombineViewRender<IconTextView>(recorder)
        combineRender.setTheme(styleTheme)
        combineRender.setView(iconView)
        recorder.setRenderer(combineRender)
        onViewRender(iconView, combineRender)
        return combineRender
    }


    protected abstract fun <V> onViewRender(v: V, viewRender: ViewRender<*>)

    /**
     * Runs after the styleTheme initializer because of declaration order, so the theme is
     * available when the listener is added.
     */
    init {
        styleTheme?.getStyleProvider()?.addListener(this)
        renderRegistry = getSharedRegistry()
    }
}
