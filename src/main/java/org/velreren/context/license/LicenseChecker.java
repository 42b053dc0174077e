package org.velreren.context.license;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Whether the user's licence (the privacy licence that allows reading device identifiers) is in
 * force: the consent the splash screen stores when the user agrees to its privacy dialog
 * ("PRIVACY_DIALOG_AGREED_STATE" in the "SplashActivity" preferences). Until then it is closed.
 */
public class LicenseChecker {

    public static boolean isLicensed() {
        Context context = QyContext.getAppContext();
        return context != null && context.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE)
                .getBoolean("PRIVACY_DIALOG_AGREED_STATE", false);
    }
}
