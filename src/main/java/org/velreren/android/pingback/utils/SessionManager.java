package org.velreren.android.pingback.utils;

import android.os.Bundle;

import java.util.UUID;

/**
 * The pingback session ("de"): one id per process start, handed to other processes through
 * GlobalVariableProvider.
 */
public final class SessionManager {

    static final String KEY_DE = "de";
    private static final String sSessionId = UUID.randomUUID().toString().replace("-", "");

    private SessionManager() {
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static Bundle packBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DE, sSessionId);
        return bundle;
    }
}
