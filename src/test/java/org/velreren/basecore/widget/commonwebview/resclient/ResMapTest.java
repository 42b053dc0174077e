/*
 * Writes an fnmap.json into a package folder under a temporary root and initialises ResMap with
 * that root and the package name. It then polls until the map resolves the listed resource key to
 * a full file path.
 */
package org.velreren.basecore.widget.commonwebview.resclient;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ResMapTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsFileMapOfTheNamedOfflinePackage() throws Exception {
        File root = tmp.getRoot();
        File pkg = tmp.newFolder("pkg1");
        try (FileWriter w = new FileWriter(new File(pkg, "fnmap.json"))) {
            // The map's files object keys each resource path to an entry whose name is the file
            // inside the package folder.
            w.write("{\"files\":{\"resmaptest/app.js\":{\"name\":\"a1.js\"}}}");
        }

        // The map is read back by polling rather than straight after init, up to 100 rounds of 20
        // ms.
        ResMap.getInstance().init(root.getAbsolutePath(), "pkg1");

        String path = null;
        for (int i = 0; i < 100 && path == null; i++) {
            Thread.sleep(20);
            path = ResMap.getInstance().getResMap().get("resmaptest/app.js");
        }
        // The entry's name is joined onto the root and package folder, for example the root, a
        // separator, then pkg1/a1.js.
        assertEquals(root.getAbsolutePath() + File.separator + "pkg1/a1.js", path);
    }
}
