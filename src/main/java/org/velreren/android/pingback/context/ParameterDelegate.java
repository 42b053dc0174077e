/*
 * Declares the pingback parameter getters, one String per reported field plus the Android Context
 * they are read from. PingbackContextWithDelegate adapts an implementation to PingbackContext, and
 * AbsParameterDelegate gives defaults for all of them except u and p1.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

/**
 * 参数类的委托接口
 */
public interface ParameterDelegate {

    String de();

    String u();

    Context getContext();

    String mod();

    String pu();

    /**
     * 会员类型
     */
    String huMirror();

    /**
     * 会员类型(全部类型)
     */
    String hu();

    String dfp();

    String p1();

    String lang();

    String gps();

    String platformId();

    String mkey();

    /**
     * 客户端版本
     */
    String v();

    /**
     * Mac Address
     */
    String macAddress();

    /**
     * High definition property
     */
    String hwt();

    String imei();

    String androidId();

    /**
     * 新qyid
     */
    String qyidv2();
}
