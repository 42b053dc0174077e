package com.iqiyi.finance.bankcardscan.host;

/**
 * The ScanHost the host app registers before opening the scan page.
 */
public class ScanHostHolder {
    private static ScanHost host;

    public static ScanHost getHost() {
        return host;
    }

    public static void setHost(ScanHost scanHost) {
        host = scanHost;
    }
}
