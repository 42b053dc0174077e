/*
 * Supplies the privacy library with its configuration: an access period for each privacy level,
 * the license state, the main-process check and the app context. registerPrivacy installs an
 * anonymous adapter that delegates to the static getters here. Periods are read lazily from shared
 * preferences and cached for the rest of the process.
 */
package com.cloud.game.app.version;

import android.content.Context;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;

public class PrivacyConfig {
    /**
     * -2 means not loaded yet. Stored defaults are -1 for the block and major levels and 0 for the
     * normal level.
     */
    private static long blockApiPeriod = -2;
    private static long majorApiPeriod = -2;
    private static long normalApiPeriod = -2;
    private static boolean licensed = false;

    private static long getBlockApiPeriod() {
        // Read once; later changes to the stored value are not seen until the process restarts.
        if (blockApiPeriod == -2) {
            blockApiPeriod = SharedPreferencesFactory.get(QyContext.getAppContext(), "privacy_block_api_period", -1L);
        }
        return blockApiPeriod;
    }

    private static long getMajorApiPeriod() {
        if (majorApiPeriod == -2) {
            majorApiPeriod = SharedPreferencesFactory.get(QyContext.getAppContext(), "privacy_major_api_period", -1L);
        }
        return majorApiPeriod;
    }

    private static long getNormalApiPeriod() {
        if (normalApiPeriod == -2) {
            normalApiPeriod = SharedPreferencesFactory.get(QyContext.getAppContext(), "privacy_normal_api_period", 0L);
        }
        return normalApiPeriod;
    }

    public static boolean isLicensed() {
        // Only a true result is cached, so while unlicensed, every call asks LicenseChecker again.
        if (!licensed) {
            licensed = LicenseChecker.isLicensed();
        }
        return licensed;
    }

    public static void registerPrivacy() {
        com.velreren.baselib.privacy.PrivacyConfig privacyConfig = new com.velreren.baselib.privacy.PrivacyConfig() {
            @Override
            public long getPeriod(int privacyLevel) {
                // Level 1 maps to the block period, 2 to the major period, and any other value to
                // the normal period.
                if (privacyLevel == 1) {
                    return getBlockApiPeriod();
                } else if (privacyLevel == 2) {
                    return getMajorApiPeriod();
                } else {
                    return getNormalApiPeriod();
                }
            }

            @Override
            public boolean isLicensed() {
                return PrivacyConfig.isLicensed();
            }

            @Override
            public boolean isMainProcess(Context context) {
                return QyContext.isMainProcess(context);
            }

            @Override
            public Context getAppContext() {
                return QyContext.getAppContext();
            }
        };
        // Level queries from the library are answered only after this registration.
        PrivacyApi.setPrivacyListener(privacyConfig);
    }
}
