/*
 * Provides the main app's pingback parameters through the PingbackContext interface, reading from
 * QyContext and PingbackParameters with the same sources as ParameterDelegateForBaseline. Each
 * getter that needs an Android Context calls getContext. When the holder is empty on first use,
 * getContext seeds PingbackContextHolder from QyContext.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.context.QyContext;

/**
 * @see ParameterDelegateForBaseline
 */
@Deprecated
public class PingbackContextBaselineImpl extends AbstractPingbackContext {

    @Override
    public String getSid() {
        return QyContext.getSid(getContext());
    }

    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId(getContext());
    }

    @NonNull
    @Override
    public Context getContext() {
        Context context = PingbackContextHolder.getContext();
        // On an empty holder, the QyContext app context is stored there and also returned, so
        // later calls read it from the holder instead.
        if (context == null) {
            // Try to use a staging context
            PingbackContextHolder.setContext(QyContext.getAppContext());
            context = QyContext.getAppContext();
        }
        return context;
    }

    @Override
    public String getMode() {
        return PingbackParameters.getMod();
    }

    @Override
    public String getUid() {
        return PingbackParameters.getUid();
    }

    @Override
    public String getHu() {
        // getHu gives the single mapped VIP level and getHuBabel gives the full type list.
        // PingbackParameters makes both fall back to "-1".
        return PingbackParameters.getHu();
    }

    @Override
    public String getHuBabel() {
        return PingbackParameters.getHuBabel();
    }

    @Override
    public String getDfp() {
        return PingbackParameters.getDfp(getContext());
    }

    @Override
    public String getP1() {
        return PingbackParameters.getP1(getContext());
    }

    @Override
    public String getLang() {
        return PingbackParameters.getLang(getContext());
    }

    @Override
    public String getGpsString() {
        return PingbackParameters.getGpsString(getContext());
    }

    @Override
    public String getPlatformId() {
        // Constant string, the same value ParameterDelegateForBaseline.platformId returns.
        return "10";
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return QyContext.getAppChannelKey();
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(getContext());
    }

    @Override
    public String getQyIdV2() {
        return QyContext.getQiyiIdV2(getContext());
    }

    @Override
    public String getMacAddress() {
        return PingbackParameters.getMacAddress(getContext());
    }

    @Override
    public String getImei() {
        // The IMEI and MAC address come back empty unless LicenseChecker reports a license;
        // PingbackParameters applies that check.
        return PingbackParameters.getImei(getContext());
    }

    @Override
    public String getAndroidId() {
        return PingbackParameters.getAndroidId(getContext());
    }
}
