/*
 * Event carrying the payment channel as one of the TYPE_ constants; the constructor stores any int
 * without checking it.
 */
package com.iqiyi.cloudgame.entity;

public class GamePayEvent {
    public static final int TYPE_WEIXIN = 1;
    public static final int TYPE_ALI = 2;
    public static final int TYPE_UNKNOWN = 0;

    private int PayType;

    public GamePayEvent(int payType) {
        this.PayType = payType;
    }

    public int getPayType() {
        return PayType;
    }
}
