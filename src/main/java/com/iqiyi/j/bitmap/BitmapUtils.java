/*
 * Bitmap helpers: one writes a bitmap to a path as a JPEG, and the other frees a bitmap's pixels
 * if it still holds them.
 */
package com.iqiyi.j.bitmap;

import android.graphics.Bitmap;

import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.psdk.base.switchlogin.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static void saveBitmapToFile(String filePath, Bitmap bitmap) {
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
        FileOutputStream outputStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            outputStream = new FileOutputStream(filePath);
            // Compresses at full quality into memory, then writes the whole buffer in one call; an
            // IOException is only logged, so callers get no signal of failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            outputStream.write(baos.toByteArray());

            outputStream.flush();
        } catch (IOException e) {
            DebugLog.log("PsdkFileUtils", e.getMessage());
        } finally {
            if (outputStream != null) {
                CommonUtils.closeQuietly(outputStream);
            }
        }
    }

    /**
     * Recycle bitmap safely.
     * @param bitmap bitmap not used any more.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped, so repeat calls on one bitmap do nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
