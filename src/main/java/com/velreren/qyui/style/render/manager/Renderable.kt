/*
 * Lets a caller style a view by theme class name.
 */
package com.velreren.qyui.style.render.manager

/**
 * 可被渲染的
 */
interface Renderable<V> {
    fun renderClass(cssClassName: String)
}
