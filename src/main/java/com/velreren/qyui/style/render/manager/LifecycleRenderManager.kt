/*
 * Manager tied to one lifecycle owner: it keeps weak references to the renders it creates and
 * drops them when release runs.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.render.qyui.QyUi
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * LifecycleBased通用渲染管理器
 * 其生命周期跟固定的生命容器(Activity/V4Fragment/AX.X.Fragment)相关联
 */
class LifecycleRenderManager(qyUi: QyUi, context: Context) : RenderManager(qyUi, context) {
    private var destroyed = false
    private val pendingRenders = LinkedList<WeakReference<ViewRender<*>>>()

    override fun <V> onViewRender(v: V, viewRender: ViewRender<*>) {
        // A weak reference lets a view's render be collected while this manager is still alive.
        pendingRenders.add(WeakReference(viewRender))
    }

    fun release() {
        // The destroyed flag makes release run once, and it undoes the style-provider listener
        // registration made in the RenderManager init.
        if (destroyed) return
        destroyed = true
        pendingRenders.clear()
        getStyleTheme()?.getStyleProvider()?.removeListener(this)
    }
}
