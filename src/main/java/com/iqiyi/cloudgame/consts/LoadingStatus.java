/*
 * Four loading states, listed from STATUS_NONE through STATUS_PLAYING.
 */
package com.iqiyi.cloudgame.consts;

public enum LoadingStatus {

    STATUS_NONE,
    STATUS_PLAYURL,
    STATUS_DOPLAY,
    STATUS_PLAYING
}
