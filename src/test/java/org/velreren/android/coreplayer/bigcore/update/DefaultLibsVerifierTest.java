/*
 * Checks DefaultLibsVerifier against a one-entry zip written to a temporary folder. unzipAndVerfy
 * compares the file's MD5 with LibraryItem.md5Value; on a match it unpacks into a folder beside
 * the zip, named after the file without .zip, and verify then agrees. When the MD5 does not match,
 * both calls return false and no folder is created.
 */
package org.velreren.android.coreplayer.bigcore.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cloud.game.app.update.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultLibsVerifierTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zip() throws Exception {
        // The assertions expect the unpacked folder 2_abc beside this file, named from the file
        // name without .zip.
        File zip = folder.newFile("2_abc.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("libcupid.so"));
            out.write(new byte[]{7, 7, 7});
        }
        return zip;
    }

    @Test
    public void aPackageWithTheServersMd5IsUnpacked() throws Exception {
        File zip = zip();
        LibraryItem item = new LibraryItem();
        item.zipId = "2";
        // The digest of the zip as written, so the comparison inside the verifier matches.
        item.md5Value = Md5Util.md5OfFile(zip);

        assertTrue(new DefaultLibsVerifier().unzipAndVerfy(zip.getPath(), item));
        assertTrue(new File(folder.getRoot(), "2_abc/libcupid.so").isFile());
        assertTrue(new DefaultLibsVerifier().verify(zip.getPath(), item));
    }

    @Test
    public void aPackageWhoseMd5DiffersIsRefused() throws Exception {
        File zip = zip();
        LibraryItem item = new LibraryItem();
        item.zipId = "2";
        // Thirty-two hex digits, the length of an MD5, but not this file's digest.
        item.md5Value = "0123456789abcdef0123456789abcdef";

        assertFalse(new DefaultLibsVerifier().unzipAndVerfy(zip.getPath(), item));
        assertFalse(new File(folder.getRoot(), "2_abc").exists());
        assertFalse(new DefaultLibsVerifier().verify(zip.getPath(), item));
    }
}
