/*
 * Resolves each pingback parameter for the main app build by forwarding to QyContext,
 * PingbackParameters and PlatformUtil. Every method that needs an Android Context goes through
 * getContext. That method falls back to the app context from QyContext and stores it in
 * PingbackContextHolder, so the first such call seeds the holder for later callers.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class ParameterDelegateForBaseline extends AbsParameterDelegate {
    @Override
    public String de() {
        return QyContext.getSid(getContext());
    }

    @Override
    public String u() {
        return QyContext.getQiyiId(getContext());
    }

    @Override
    @NonNull
    public Context getContext() {
        Context context = PingbackContextHolder.getContext();
        // When the holder is still empty, the QyContext app context is saved there as its
        // application context and is also returned directly, so later lookups skip this branch.
        if (context == null) {
            // Try to use a staging context
            PingbackContextHolder.setContext(QyContext.getAppContext());
            context = QyContext.getAppContext();
        }
        return context;
    }

    @Override
    public String mod() {
        return PingbackParameters.getMod();
    }

    @Override
    public String pu() {
        return PingbackParameters.getUid();
    }

    @Override
    public String huMirror() {
        return PingbackParameters.getHu();
    }

    @Override
    public String hu() {
        // hu returns the full VIP type list from getHuBabel, while huMirror returns the single
        // mapped level from getHu.
        return PingbackParameters.getHuBabel();
    }

    @Override
    public String dfp() {
        return PingbackParameters.getDfp(getContext());
    }

    @Override
    public String p1() {
        return PingbackParameters.getP1(getContext());
    }

    @Override
    public String lang() {
        return PingbackParameters.getLang(getContext());
    }

    @Override
    public String gps() {
        return PingbackParameters.getGpsString(getContext());
    }

    @Override
    public String platformId() {
        // Constant string, independent of device or user state.
        return "10";
    }

    @Override
    @NonNull
    public String mkey() {
        return QyContext.getAppChannelKey();
    }

    @Override
    public String v() {
        return QyContext.getClientVersion(getContext());
    }

    @Override
    public String qyidv2() {
        return QyContext.getQiyiIdV2(getContext());
    }

    @Override
    public String macAddress() {
        return PingbackParameters.getMacAddress(getContext());
    }

    @Override
    public String hwt() {
        // Returns "2" when PlatformUtil reports an HD device and "1" otherwise.
        return PlatformUtil.isHDDevice(getContext()) ? "2" : "1";
    }

    @Override
    public String imei() {
        return PingbackParameters.getImei(getContext());
    }

    @Override
    public String androidId() {
        return PingbackParameters.getAndroidId(getContext());
    }
}
