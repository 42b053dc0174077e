package org.velreren.basecore.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's storage folders: internal data folders, the app's folders on shared storage, and
 * the public folders of shared storage.
 */
public class StorageCheckor {

    /** Since Android 10 apps see shared storage through scoped storage only. */
    public static boolean isSandboxModel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static File getInternalDataFilesDir(Context context, String subDir) {
        return subFolder(context.getFilesDir(), subDir);
    }

    public static File getInternalDataCacheDir(Context context, String subDir) {
        return subFolder(context.getCacheDir(), subDir);
    }

    /** The app's own folder on shared storage, or the internal one when there is none. */
    public static File getInternalStorageFilesDir(Context context, String subDir) {
        File root = context.getExternalFilesDir(null);
        return subFolder(root != null ? root : context.getFilesDir(), subDir);
    }

    public static File getInternalStorageCacheDir(Context context, String subDir) {
        File root = context.getExternalCacheDir();
        return subFolder(root != null ? root : context.getCacheDir(), subDir);
    }

    public static File getStoragePublicDir(Context context, String type) throws NoPermissionException {
        return getStoragePublicDir(context, type, true);
    }

    /**
     * A public folder of shared storage, or null when shared storage is not mounted; without the
     * permission to write it, NoPermissionException.
     */
    public static File getStoragePublicDir(Context context, String type, boolean create) throws NoPermissionException {
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            throw new NoPermissionException("no permission " + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (create && dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static File subFolder(File root, String subDir) {
        File dir = subDir == null || subDir.isEmpty() ? root : new File(root, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
