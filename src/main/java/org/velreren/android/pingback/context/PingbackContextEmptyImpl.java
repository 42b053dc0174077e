/*
 * Acts as the fallback PingbackContext when no real one has been installed, exposed as a single
 * shared instance. Each string getter it overrides goes through returnEmptyString. That method
 * throws in debug or crash-on-init-failure mode, and otherwise files one business exception report
 * and returns an empty string. mIsReported is shared by all methods, so once it is set no further
 * reports are sent.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * 缺省实现
 */
public final class PingbackContextEmptyImpl extends AbstractPingbackContext {

    private static final PingbackContext INSTANCE = new PingbackContextEmptyImpl();

    private PingbackContextEmptyImpl() {}

    public static PingbackContext getInstance() {
        return INSTANCE;
    }

    private boolean mIsReported = false;

    private String returnEmptyString() {
        // Throwing here surfaces a missing PingbackContext at the first string lookup, rather than
        // letting pingbacks go out with empty fields.
        if (PingbackLog.isDebug() || PingbackLog.isCrashAtInitFailure()) {
            throw new IllegalArgumentException("PingbackContext is NOT SET!");
        }
        if (!mIsReported) {
            PingbackBizExceptionUtils.report(
                    "PM_PingbackContext_Uninitialized", "Default PingbackContext is used.", 100);
            mIsReported = true;
        }
        return "";
    }

    @Override
    public String getQiyiId() {
        return returnEmptyString();
    }

    @Override
    public Context getContext() {
        // Unlike the string getters, getContext never throws. It reports only outside debug mode
        // and then returns whatever PingbackContextHolder holds, possibly null.
        if (!PingbackLog.isDebug()) {
            if (!mIsReported) {
                PingbackBizExceptionUtils.report(
                        "PM_PingbackContext_Uninitialized", "Default PingbackContext is used.", 100);
                mIsReported = true;
            }
        }
        return PingbackContextHolder.getContext();
    }

    @Override
    public String getMode() {
        return returnEmptyString();
    }

    @Override
    public String getUid() {
        return returnEmptyString();
    }

    @Override
    public String getDfp() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return returnEmptyString();
    }

    @Override
    public String getQyIdV2() {
        return returnEmptyString();
    }
}
