/*
 * Adapts a ParameterDelegate to the PingbackContext interface, forwarding each getter to one
 * delegate method; it is the reverse of ParameterWithPingbackContext. Several names differ between
 * the two interfaces: getSid reads de, getQiyiId reads u, getMode reads mod, getUid reads pu,
 * getParamKeyPhone reads mkey and getQyIdV2 reads qyidv2.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * 通过{@link ParameterDelegate}承载功能实现
 * @see ParameterWithPingbackContext
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackContextWithDelegate implements PingbackContext {
    private final ParameterDelegate mDelegate;

    public PingbackContextWithDelegate(@NonNull ParameterDelegate delegate) {
        // A ParameterWithPingbackContext already wraps a PingbackContext, which it exposes through
        // getPingbackContext. Wrapping it again would route each call back through a second
        // adapter, so such a delegate is rejected at construction.
        if (delegate instanceof ParameterWithPingbackContext) {
            throw new IllegalArgumentException(
                    "Do not delegate this to GlobalParameterWithPingbackContext");
        }
        mDelegate = delegate;
    }

    @Override
    public String getSid() {
        return mDelegate.de();
    }

    @Override
    public String getQiyiId() {
        return mDelegate.u();
    }

    @Override
    public Context getContext() {
        return mDelegate.getContext();
    }

    @Override
    public String getMode() {
        return mDelegate.mod();
    }

    @Override
    public String getUid() {
        return mDelegate.pu();
    }

    @Override
    public String getHu() {
        // getHu reads huMirror and getHuBabel reads hu, so the two VIP fields map across by name.
        return mDelegate.huMirror();
    }

    @Override
    public String getHuBabel() {
        return mDelegate.hu();
    }

    @Override
    public String getDfp() {
        return mDelegate.dfp();
    }

    @Override
    public String getP1() {
        return mDelegate.p1();
    }

    @Override
    public String getLang() {
        return mDelegate.lang();
    }

    @Override
    public String getGpsString() {
        return mDelegate.gps();
    }

    @Override
    public String getPlatformId() {
        return mDelegate.platformId();
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return mDelegate.mkey();
    }

    @Override
    public String getClientVersion() {
        return mDelegate.v();
    }

    @Override
    public String getQyIdV2() {
        return mDelegate.qyidv2();
    }

    @Override
    public String getMacAddress() {
        return mDelegate.macAddress();
    }

    @Override
    public String getImei() {
        return mDelegate.imei();
    }

    @Override
    public String getAndroidId() {
        return mDelegate.androidId();
    }
}
