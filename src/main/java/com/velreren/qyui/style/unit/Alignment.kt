/*
 * Five alignment positions, covering horizontal and vertical placement.
 */
package com.velreren.qyui.style.unit

enum class Alignment {
    LEFT,
    RIGHT,
    CENTER,
    TOP,
    BOTTOM
}
