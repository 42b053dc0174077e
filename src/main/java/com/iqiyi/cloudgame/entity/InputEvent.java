/*
 * Actions an input panel can signal: pop, input, clear, text close and close.
 */
package com.iqiyi.cloudgame.entity;

public enum  InputEvent {
    POP,
    INPUT,
    CLEAR,
    TEXT_CLOSE,
    CLOSE
}
