/*
 * Integer codes 1 to 5, one for each cloud-game provider.
 */
package com.iqiyi.cloudgame.consts;

/**
 * 云游戏厂商定义
 */
public class Manufacture {
    public static final int HUAWEI = 1;
    public static final int INTEL = 2;
    public static final int BAIDU = 3;
    public static final int PRIVILIN = 4;
    public static final int KUAIPAN = 5;
}
