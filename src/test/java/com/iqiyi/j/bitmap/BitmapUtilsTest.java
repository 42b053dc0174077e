/*
 * Runs under native graphics mode so bitmap encoding writes real bytes. The test saves an 8x8 red
 * bitmap to a file, checks that the file is non-empty and starts with the JPEG start-of-image
 * marker, and checks that recycleBitmap leaves the bitmap recycled.
 */
package com.iqiyi.j.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void savesTheAvatarAsJpegAndRecycles() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar/a.jpg");
        // The avatar subdirectory under the cache dir is created first, because the save is given
        // a path inside it.
        file.getParentFile().mkdirs();
        BitmapUtils.saveBitmapToFile(file.getPath(), bitmap);
        assertTrue(file.length() > 0);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            // read must return both header bytes; a shorter file fails here.
            assertEquals(2, in.read(head));
        }
        // JPEG start-of-image marker.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        BitmapUtils.recycleBitmap(bitmap);
        assertTrue(bitmap.isRecycled());
    }
}
