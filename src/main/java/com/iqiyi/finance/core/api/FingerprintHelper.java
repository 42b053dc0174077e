package com.iqiyi.finance.core.api;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.finance.callback.ActionCallback;
import com.iqiyi.finance.callback.FlagCallback;
import com.iqiyi.finance.callback.IntCallback;

/**
 * Stand-in for the fingerprint (FIDO) authenticator of the device: it asks the system whether a
 * fingerprint can be used; signing a pay challenge needs the authenticator's keys, which this
 * tree does not hold, so authenticate never returns a signed challenge.
 */
public class FingerprintHelper {
    /** Auth type of the fingerprint, sent to the wallet server. */
    private static final int AUTH_TYPE_FINGERPRINT = 1;

    private static boolean canUseFingerprint() {
        Context context = BasePayContext.getInstance().context;
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** Reports whether a fingerprint can be used, with its auth type (or -1). */
    public static void queryFingerprint(FlagCallback callback) {
        boolean usable = canUseFingerprint();
        callback.onStatusChanged(usable, usable ? AUTH_TYPE_FINGERPRINT : -1);
    }

    /** Local check before fingerprint pay is switched on: 1 when a fingerprint can be used. */
    public static void verify(IntCallback callback) {
        callback.onResult(canUseFingerprint() ? 1 : 0);
    }

    /** Signs the server's challenge: the result is handed to onError (empty: not signed). */
    public static void authenticate(String challenge, ActionCallback callback) {
        callback.onStart();
        callback.onFinish();
        callback.onError("");
    }
}
