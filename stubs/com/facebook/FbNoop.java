// Stand-in for the build-time "no-op build" flag of the app's Facebook-variant build (not served by any Facebook artifact).
package com.facebook;

public class FbNoop {
    /** This build is the full one, not the no-op variant. */
    public static final boolean isNoop = false;
}
