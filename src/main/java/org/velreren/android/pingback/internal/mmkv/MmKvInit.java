/*
 * Starts the MMKV key-value store before pingbacks are persisted. init roots the store in a named
 * folder under the app's files directory, creates an MmkvPingbackDataSource and registers it with
 * SharedEnv. initOnlyMmkv only starts MMKV, using a native-library loader that falls back to an
 * absolute path, and records failures in a flag that the data source's constructor reads, so it
 * has to run before that constructor to take effect.
 */
package org.velreren.android.pingback.internal.mmkv;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;

import org.velreren.android.pingback.SharedEnv;
import org.velreren.android.pingback.internal.db.PingbackDataSource;

public class MmKvInit {
    private static final String DEFAULT_NAME = "mmkv";
    private static boolean sMMKVError = false;

    public static PingbackDataSource init(@NonNull Context context) {
        return init(context, DEFAULT_NAME);
    }

    public static PingbackDataSource init(@NonNull Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            // A null or empty name uses "mmkv", so the store lands in <filesDir>/mmkv; name "pb"
            // would give <filesDir>/pb.
            name = DEFAULT_NAME;
        }

        if (context.getFilesDir() == null) {
            // With no files directory, MMKV chooses its own root from the context.
            MMKV.initialize(context);
        } else {
            String rootDir = context.getFilesDir().getAbsolutePath() + "/" + name;
            MMKV.initialize(rootDir);
        }
        MmkvPingbackDataSource dataSource = new MmkvPingbackDataSource();
        SharedEnv.getInstance().setPingbackDataSource(dataSource);
        return dataSource;
    }

    public static void initOnlyMmkv(@NonNull Context context) {
        MMKV.LibLoader libLoader = new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                try {
                    System.loadLibrary(libName);
                } catch (Throwable ex) {
                    // When loading by name fails, retry with the full path in the app's native
                    // library directory, e.g. "mmkv" becomes <nativeLibraryDir>/libmmkv.so.
                    loadFromFilePath(context, libName);
                }
            }
        };
        try {
            String rootDir = context.getFilesDir().getAbsolutePath() + "/" + DEFAULT_NAME;
            MMKV.initialize(rootDir, libLoader);
        } catch (Throwable ex) {
            // Any failure, including a null files directory, is recorded in the flag instead of
            // thrown; init, by contrast, lets exceptions propagate.
            sMMKVError = true;
        }
    }

    private static void loadFromFilePath(Context context, String libName) {
        try {
            String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
            String path = nativeLibraryDir + "/lib" + libName + ".so";
            System.load(path);
        } catch (UnsatisfiedLinkError ex) {
            sMMKVError = true;
        }
    }

    public static boolean isMMKVInitError() {
        return sMMKVError;
    }
}
