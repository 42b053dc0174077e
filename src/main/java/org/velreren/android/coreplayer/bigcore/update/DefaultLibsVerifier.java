/*
 * Checks a downloaded library zip against the md5 in its LibraryItem and unpacks it into the
 * folder Tools.zipPath2ZipDir gives, which is the zip path without ".zip". unzipAndVerfy refuses a
 * mismatched zip before it touches the folder, then empties the folder and streams each entry into
 * it. verify only re-checks the md5 and that the folder is not empty.
 */
package org.velreren.android.coreplayer.bigcore.update;

import com.cloud.game.app.update.Md5Util;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A library package is good when its zip has the md5 the server named; it is ready when it is
 * also unpacked into its folder.
 */
public class DefaultLibsVerifier implements IDLFileVerifier {

    private static final String TAG = "DefaultLibsVerifier";

    /** Whether the package at zipPath is downloaded, matches its md5 and is unpacked. */
    public boolean verify(String zipPath, LibraryItem item) {
        // Readiness asks only that the folder holds some entry, not each expected library; list()
        // gives null for a missing folder, which counts as not ready.
        File zipDir = new File(Tools.zipPath2ZipDir(zipPath));
        String[] unpacked = zipDir.list();
        return isMd5Matched(zipPath, item) && unpacked != null && unpacked.length > 0;
    }

    @Override
    public boolean unzipAndVerfy(String zipPath, LibraryItem item) {
        if (!isMd5Matched(zipPath, item)) {
            PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " md5 mismatch, refused: ", zipPath);
            return false;
        }
        File zipDir = new File(Tools.zipPath2ZipDir(zipPath));
        // The folder is emptied first so that files left from an earlier unpack cannot mix with
        // this package's files.
        Tools.deleteDirectory(zipDir);
        try {
            unzip(new File(zipPath), zipDir);
            return true;
        } catch (IOException e) {
            PlayerLog.log("PLAY_SDK_LOADLIB", TAG, " unzip failed: ", e.getMessage());
            // A half-written folder would pass verify's non-empty check, so it is removed.
            Tools.deleteDirectory(zipDir);
            return false;
        }
    }

    private static boolean isMd5Matched(String zipPath, LibraryItem item) {
        String md5 = Md5Util.md5OfFile(new File(zipPath));
        // The compare ignores case, so an upper-case md5 from the server still matches; a null
        // item or a null hash fails.
        return md5 != null && item != null && md5.equalsIgnoreCase(item.md5Value);
    }

    private static void unzip(File zip, File dir) throws IOException {
        byte[] buffer = new byte[32 * 1024];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // ZipInputStream reports -1 at the end of the current entry, so copy writes
                    // only this entry; the one buffer is reused for every entry.
                    copy(in, out, buffer);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
