package com.velreren.baselib.privacy;

import android.content.Context;

/**
 * What the app tells the privacy API: read intervals, the user's consent, which process reads
 * directly.
 */
public interface PrivacyConfig {
    /**
     * @param privacyLevel a record's interval level
     * @return seconds a read value is kept before the system is asked again (negative: for ever)
     */
    long getPeriod(int privacyLevel);

    /** whether the user has agreed to the privacy terms */
    boolean isLicensed();

    /** whether this process reads the values itself (others ask it through QiyiApiProvider) */
    boolean isMainProcess(Context context);

    Context getAppContext();
}
