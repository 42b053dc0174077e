/*
 * Holds a shadow's radius, horizontal and vertical offsets, and Int color.
 */
package com.velreren.qyui.style.unit

data class Shadow(
        val radius: Float,
        val dx: Float,
        val dy: Float,
        val color: Int
)
