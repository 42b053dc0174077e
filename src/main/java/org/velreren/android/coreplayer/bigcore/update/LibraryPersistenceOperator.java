package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.storage.StorageCheckor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Where the kernel's library packages live: each zip is saved as "<zipId>_<md5>.zip" in the
 * library folder and unpacked next to it into the folder of the same name without ".zip".
 */
public class LibraryPersistenceOperator {

    public static String getLibsBaseDir(Context context) {
        File dir = StorageCheckor.getInternalDataFilesDir(context, "app/player/kernel_libs/");
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }

    public static String getZipFileSavePath(Context context, LibraryItem item) {
        String baseDir = getLibsBaseDir(context);
        if (baseDir.isEmpty() || item == null || !item.isValidate()) {
            return "";
        }
        return baseDir + item.generateUniqueKey() + ".zip";
    }

    /** Full paths of the libraries of the package the zip id names, in its unpacked folder. */
    public static String[] getLibsArrayFullPathByZipId(String zipId, String zipDir) {
        String[] names = PlayKernelLibrarysMapping.getLibNamesByZipId(zipId);
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = zipDir + File.separator + "lib" + names[i] + ".so";
        }
        return paths;
    }

    /**
     * The libraries the kernel needs that no verified package in libPathMap (keyed by zip id)
     * brings: those are loaded from the APK.
     */
    public static String[] getNeedLoadNativeLibsNameListByKernelId(String kernelId, Map libPathMap) {
        List<String> names = new ArrayList<>();
        for (String zipId : PlayKernelLibrarysMapping.getZipIdArrayByKernelId(kernelId)) {
            if (libPathMap == null || !libPathMap.containsKey(zipId)) {
                for (String lib : PlayKernelLibrarysMapping.getLibNamesByZipId(zipId)) {
                    names.add(lib);
                }
            }
        }
        return names.toArray(new String[0]);
    }
}
