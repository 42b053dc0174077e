/*
 * Stores each key's string as a UTF-8 file under files/sp_big_string. Reads run on the caller's
 * thread. Writes queue on one shared background thread, and one shared lock keeps a read from
 * meeting a half-written file. A read made right after addKeyAsync can therefore still see the old
 * value.
 */
package org.velreren.basecore.io.sp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Key-value store for strings too big for SharedPreferences: one file per key in the app's files
 * folder. Writes go, in order, through one background thread.
 */
public class SPBigStringFileFactory {

    /**
     * Static, so the writes of every instance queue on one thread in the order addKeyAsync was
     * called.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();
    /**
     * Shared by reads and writes: a read never runs while a write is halfway through a file.
     */
    private static final Object sLock = new Object();

    private final File mDir;

    private SPBigStringFileFactory(Context context) {
        mDir = new File(context.getApplicationContext().getFilesDir(), "sp_big_string");
    }

    /** The store in the files folder of the context's app. */
    public static SPBigStringFileFactory getInstance(Context context) {
        // Makes a new object on each call. All of them use the same folder, because it comes from
        // the application context.
        return new SPBigStringFileFactory(context);
    }

    public String getKeySync(String key, String defaultValue) {
        synchronized (sLock) {
            return read(key, defaultValue);
        }
    }

    /**
     * The key is the file name, and a missing file gives the default. The length is read once: a
     * file that turns out shorter gives only the bytes actually read, and an IOException gives the
     * default.
     */
    private String read(String key, String defaultValue) {
        File file = new File(mDir, key);
        if (!file.isFile()) {
            return defaultValue;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return defaultValue;
        }
    }

    /**
     * Returns before the write happens. A getKeySync just after may still return the previous
     * value or the default.
     */
    public void addKeyAsync(final String key, final String value) {
        sWriter.execute(new Runnable() {
            @Override
            public void run() {
                write(key, value);
            }
        });
    }

    private void write(String key, String value) {
        synchronized (sLock) {
            mDir.mkdirs();
            // FileOutputStream truncates the old file, so each write leaves only the new value.
            try (OutputStream out = new FileOutputStream(new File(mDir, key))) {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
