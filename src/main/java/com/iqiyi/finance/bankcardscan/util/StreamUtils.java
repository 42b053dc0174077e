/*
 * Closes a Closeable and swallows any exception it throws; null is accepted and ignored.
 */
package com.iqiyi.finance.bankcardscan.util;

import java.io.Closeable;

public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
