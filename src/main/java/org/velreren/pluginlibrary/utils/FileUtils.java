/*
 * Closes a Closeable and swallows any IOException; null is ignored. Runtime exceptions from close
 * still propagate.
 */
package org.velreren.pluginlibrary.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * File helpers of the plugin library.
 */
public class FileUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
