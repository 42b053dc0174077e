package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import java.io.File;

/** Removes the library packages downloaded for another SDK version or ABI: none of them can load. */
public class OldVersionLibCleanTool {

    public static void deleteOldVersionLib(Context context) {
        String baseDir = LibraryPersistenceOperator.getLibsBaseDir(context);
        if (!baseDir.isEmpty()) {
            Tools.deleteDirectory(new File(baseDir));
        }
    }
}
