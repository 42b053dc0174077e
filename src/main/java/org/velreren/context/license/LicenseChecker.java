package org.velreren.context.license;

/**
 * Whether the user's licence (the privacy licence that allows reading device identifiers) is in
 * force. The app records no licence, so the check stays closed.
 */
public class LicenseChecker {

    public static boolean isLicensed() {
        return false;
    }
}
