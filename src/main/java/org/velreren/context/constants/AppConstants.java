package org.velreren.context.constants;

/** Facts of the app package. */
public class AppConstants {

    /** Special-id (ad-free partner) packages: this app is not one. */
    public static boolean isSpecialIdPackage() {
        return false;
    }
}
