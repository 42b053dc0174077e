package org.velreren.basecore.constant;

/**
 * Process-wide flags set by the application at start.
 */
public class ApplicationContext {
    /** true in the app's main (host) process */
    public static boolean mIsHostPorcess = true;
}
