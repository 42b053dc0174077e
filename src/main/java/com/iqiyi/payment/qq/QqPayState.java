package com.iqiyi.payment.qq;

/**
 * Whether a QQ wallet payment was handed to QQ and its answer is still awaited.
 */
public class QqPayState {
    public static boolean isPending;
}
