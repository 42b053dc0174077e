/*
 * Kinds of tip dialog shown during play. DialogTipsEntity parcels them by ordinal, so the order of
 * the constants is part of that format.
 */
package com.iqiyi.cloudgame.entity;

public enum DialogTipsType {
    AUTH_FAILED,               // 鉴权失败提示框
    FIRST_VIP_COUNT_DOWN,      // vip时长到期首次倒计时提示框(仅一次)
    SECOND_VIP_COUNT_DOWN,     // vip时长到期第二次倒计时提示框(仅一次)
    FIRST_SIGN_COUNT_DOWN,     // 广告时间到期第一次倒计时提示框（仅一次）
    SECOND_SIGN_COUNT_DOWN,     // 广告时间到期第二次倒计时提示框（仅一次）
    SIGN_TIME_EXPIRE           // 广告时间到期提示框（不显示倒计时）
}
