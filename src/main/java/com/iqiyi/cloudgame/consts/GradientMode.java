/*
 * Names the two directions a gradient can run: horizontal or vertical.
 */
package com.iqiyi.cloudgame.consts;

public enum GradientMode {

    MODE_HORIZONTAL,

    MODE_VERTICAL
}
