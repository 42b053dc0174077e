/*
 * Manager with no lifecycle owner; the renders it creates are not tracked.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.render.qyui.QyUi

class DefaultRenderManager(qyUi: QyUi, context: Context) : RenderManager(qyUi, context) {
    override fun <V> onViewRender(v: V, viewRender: ViewRender<*>) {}

}
