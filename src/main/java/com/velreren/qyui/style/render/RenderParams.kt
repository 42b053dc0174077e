package com.velreren.qyui.style.render

import android.view.ViewGroup
import com.velreren.qyui.style.StyleSet

/**
 * 渲染参数
 */
class RenderParams(
        val styleSet: StyleSet,
        val policy: RenderPolicy = RenderPolicy.DEFAULT,
        val width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
)
