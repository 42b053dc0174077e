/*
 * Holds a gradient's optional angle and its start, optional center and end colors.
 */
package com.velreren.qyui.style.unit

data class Gradient(
        val angle: Int?,
        val startColor: Int,
        val centerColor: Int? = null,
        val endColor: Int) {
    /**
     * Gives two colors, or three with the center between them when centerColor is set.
     */
    fun toIntArray(): IntArray {
        return if (centerColor != null) intArrayOf(startColor, centerColor, endColor) else intArrayOf(startColor, endColor)
    }
}
