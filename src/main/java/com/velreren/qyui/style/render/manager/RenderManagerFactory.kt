/*
 * Builds the manager bound to a lifecycle owner; the retriever calls it only when no manager
 * matches that owner.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.velreren.qyui.style.render.qyui.QyUi

/**
 * RenderManager的生成工厂
 */
interface RenderManagerFactory {
    fun create(qyUi: QyUi, lifecycleOwner: LifecycleOwner, context: Context): LifecycleRenderManager
}
