/*
 * Text decoration choices: none, or one of three line placements.
 */
package com.velreren.qyui.style.unit

enum class TextDecoration {
    NONE,
    UNDERLINE,
    THROUGHLINE,
    OVERLINE
}
