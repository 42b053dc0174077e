/*
 * The four screen corners an element can be placed at.
 */
package com.iqiyi.cloudgame.consts;

public enum PositionType {


    LEFT_TOP,

    RIGHT_TOP,

    LEFT_BOTTOM,

    RIGHT_BOTTOM
}
