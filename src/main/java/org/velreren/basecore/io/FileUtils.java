package org.velreren.basecore.io;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtils {
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * A content:// Uri of the app's FileProvider for the file, for handing it to other apps.
     */
    public static Uri getFileProviderUriFormPathName(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, new File(path));
    }

    /**
     * @return the file's bytes, null when it can't be read
     */
    public static byte[] file2Bytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
