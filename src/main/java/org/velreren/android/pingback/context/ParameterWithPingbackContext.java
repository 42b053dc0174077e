/*
 * Adapts a PingbackContext to the ParameterDelegate interface by forwarding each getter to the
 * matching PingbackContext method. de maps to getSid, u to getQiyiId, pu to getUid, mkey to
 * getParamKeyPhone, huMirror to getHu and hu to getHuBabel. A null context is replaced by the
 * PingbackContextEmptyImpl singleton, so mContext is never null. hwt is not forwarded and keeps
 * the base class value, an empty string.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 全局参数通过{@link PingbackContext}进行适配
 * <p>如果需要实现{@link ParameterDelegate}接口，考虑使用{@code AbsParameterDelegate}</p>
 * @see AbsParameterDelegate
 */
public final class ParameterWithPingbackContext extends AbsParameterDelegate {
    private final PingbackContext mContext;

    /**
     * Shared adapter around the empty PingbackContext. Calls that reach the string getters
     * PingbackContextEmptyImpl overrides throw in debug mode, and otherwise trigger a single
     * report and return empty strings.
     */
    public static final ParameterDelegate EMPTY_INSTANCE =
            new ParameterWithPingbackContext(PingbackContextEmptyImpl.getInstance());

    public ParameterWithPingbackContext(PingbackContext context) {
        // Substituting the empty implementation here lets every getter below call mContext without
        // a null check.
        mContext = context == null ? PingbackContextEmptyImpl.getInstance() : context;
    }

    /**
     * 获取所设置的{@link PingbackContext}。
     *
     * @return 如果未设置，则返回内部默认实现，但不会返回null
     */
    public PingbackContext getPingbackContext() {
        return mContext;
    }

    @Override
    @NonNull
    public String de() {
        return mContext.getSid();
    }

    @Override
    @NonNull
    public String u() {
        return mContext.getQiyiId();
    }

    @Override
    public Context getContext() {
        return mContext.getContext();
    }

    @Override
    @NonNull
    public String mod() {
        return mContext.getMode();
    }

    @Override
    @NonNull
    public String pu() {
        return mContext.getUid();
    }

    @Override
    @NonNull
    public String huMirror() {
        return mContext.getHu();
    }

    @Override
    @NonNull
    public String hu() {
        return mContext.getHuBabel();
    }

    @Override
    @NonNull
    public String dfp() {
        return mContext.getDfp();
    }

    @Override
    public String p1() {
        return mContext.getP1();
    }

    @Override
    @NonNull
    public String lang() {
        return mContext.getLang();
    }

    @Override
    @NonNull
    public String gps() {
        return mContext.getGpsString();
    }

    @Override
    public String platformId() {
        return mContext.getPlatformId();
    }

    @Override
    @NonNull
    public String mkey() {
        return mContext.getParamKeyPhone();
    }

    @Override
    public String v() {
        return mContext.getClientVersion();
    }

    @Override
    public String qyidv2() {
        return mContext.getQyIdV2();
    }

    @Override
    @NonNull
    public String macAddress() {
        return mContext.getMacAddress();
    }

    @Override
    @NonNull
    public String imei() {
        return mContext.getImei();
    }

    @Override
    @NonNull
    public String androidId() {
        return mContext.getAndroidId();
    }
}
