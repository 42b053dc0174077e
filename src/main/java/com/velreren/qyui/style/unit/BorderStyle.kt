/*
 * Border line kinds, with UNKNOWN listed ahead of the three drawn kinds.
 */
package com.velreren.qyui.style.unit

enum class BorderStyle {
    UNKNOWN,
    SOLID,
    DOTTED,
    DASHED
}
