// Stand-in for the native kernel's library providers (the kernel is not served).
package com.mcto;

public class NativeSoProvider {
    public static final int NativeSoProvider_HCDN = 1;
}
