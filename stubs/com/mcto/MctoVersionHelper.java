// Stand-in for the native kernel's version table (the kernel is not served): it names no version.
package com.mcto;

public class MctoVersionHelper {

    public static String getSupportVersion(int provider) {
        return "";
    }
}
