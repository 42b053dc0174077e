package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;

/**
 * Helpers of the player kernel's libraries: their records as text, their files and folders.
 */
public class Tools {
    private static final Gson GSON = new Gson();

    public static int compareVersion(String version1, String version2) {
        return StringUtils.compareVersion(version1, version2);
    }

    public static String libObject2String(LibraryItem item) {
        return item == null ? null : GSON.toJson(item);
    }

    /** The library record of the text; null when the text is no record. */
    public static LibraryItem str2libObject(String str) {
        try {
            return GSON.fromJson(str, LibraryItem.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The folder a library zip is unpacked into: its path without ".zip". */
    public static String zipPath2ZipDir(String zipPath) {
        if (zipPath != null && zipPath.endsWith(".zip")) {
            return zipPath.substring(0, zipPath.length() - ".zip".length());
        }
        return zipPath;
    }

    /** The name System.loadLibrary takes for a library file: ".../libfoo.so" gives "foo". */
    public static String libsPath2LoadFormat(String libsPath) {
        String name = new File(libsPath).getName();
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        return name;
    }

    /** The library's path when its file is there to be loaded, else "". */
    public static String verifySo(String libPath) {
        File file = new File(libPath);
        return file.isFile() && file.canRead() && file.length() > 0 ? libPath : "";
    }

    /** Whether the app's own native library folder holds every named library. */
    public static boolean checkExistNativeLibsOfAPK(Context context, String[] libNames) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        for (String name : libNames) {
            if (dir == null || !new File(dir, "lib" + name + ".so").isFile()) {
                return false;
            }
        }
        return true;
    }

    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        dir.delete();
    }
}
