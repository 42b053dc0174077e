/*
 * Supplies fallback values for every ParameterDelegate method except u and p1, which stay
 * abstract, so a subclass must implement those two and may override the rest. Device-level values
 * (de, v, macAddress, imei, androidId) come from BuiltinParametersInternal, the Android Context
 * comes from PingbackContextHolder, huMirror defaults to "-1" and the remaining strings default to
 * empty.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.utils.BuiltinParametersInternal;

/**
 * 具备缺省实现的{@link ParameterDelegate}抽象类
 *
 * @see ParameterDelegate
 */
public abstract class AbsParameterDelegate implements ParameterDelegate {
    protected AbsParameterDelegate() {
    }

    @Override
    public String de() {
        return BuiltinParametersInternal.de();
    }

    @Override
    public Context getContext() {
        // May return null while PingbackContextHolder has not been given a context.
        return PingbackContextHolder.getContext();
    }

    @Override
    public String mod() {
        return "";
    }

    @Override
    public String pu() {
        return "";
    }

    @Override
    public String huMirror() {
        return "-1";
    }

    @Override
    public String hu() {
        // hu returns whatever huMirror returns, so a subclass that only overrides huMirror changes
        // both values.
        return huMirror();
    }

    @Override
    public String dfp() {
        return "";
    }

    @Override
    public String lang() {
        return "";
    }

    @Override
    public String gps() {
        return "";
    }

    @Override
    public String platformId() {
        return "";
    }

    @Override
    public String mkey() {
        return "";
    }

    @Override
    public String v() {
        return BuiltinParametersInternal.version();
    }

    @Override
    public String qyidv2() {
        return "";
    }

    @Override
    public String macAddress() {
        return BuiltinParametersInternal.macAddress();
    }

    @Override
    public String hwt() {
        return "";
    }

    @Override
    public String imei() {
        return BuiltinParametersInternal.imei();
    }

    @Override
    public String androidId() {
        return BuiltinParametersInternal.androidId();
    }
}
