/*
 * Serves cached strings from two levels: an in-memory LruCache of 64 entries and one file per key
 * in a directory chosen by CacheBuilder.build. getCache and disk writes run in order on one worker
 * thread. putCache stores in memory at once and queues the file write, so a later getCache for the
 * same key finds the file. A lookup records the memory and disk outcomes as CODE_HIT, CODE_MISS or
 * CODE_OFF in the status object, then calls the callback and the optional listener on that worker
 * thread. Until build runs there is no directory, so disk reads miss and writes are skipped.
 */
package com.iqiyi.effcache;

import android.content.Context;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two-level cache behind EffCache: an in-memory LRU (when the builder keeps memory on) and one
 * file per key under the cache dir, in a folder named by the builder's mode.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    /**
     * Codes stored into CacheStatus; CODE_OFF is used only for memory, when useMemory is false.
     */
    static final int CODE_HIT = 100;
    static final int CODE_MISS = 101;
    static final int CODE_OFF = 102;

    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * LruCache's default sizing counts entries, so at most 64 keys stay in memory.
     */
    private final LruCache<String, CacheValue<?>> memCache = new LruCache<>(64);
    /**
     * A single thread keeps file reads and writes in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private CacheListener cacheListener;
    /**
     * Volatile because build writes these fields on the caller's thread while the worker reads
     * them.
     */
    private volatile boolean useMemory = true;
    private volatile File diskDir;

    public interface CacheListener {
        <T> void onCacheResult(String key, Class<T> clazz, CacheStatus<T> cacheStatus);
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void setCacheListener(CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    public <T> void getCache(final String key, final CacheStatus<CacheValue<T>> status,
                             final CacheCallback<CacheValue<T>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CacheValue<T> found = getMemCache(key, status);
                status.setMemStatus(useMemory ? (found != null ? CODE_HIT : CODE_MISS) : CODE_OFF);
                // The disk is read only after a memory miss and only when the status does not ask
                // for memory alone; otherwise diskStatus is not set here.
                if (found == null && !status.isGetMemoryOnly()) {
                    String str = readDisk(key);
                    status.setDiskStatus(str != null ? CODE_HIT : CODE_MISS);
                    if (str != null) {
                        // A disk hit carries only the string; value and class stay null.
                        found = new CacheValue<>(null, str, null);
                    }
                }
                // Copies the found entry into the status's own CacheValue and marks it loaded even
                // on a miss, so isSameAsCache can tell a finished miss from a lookup not yet done.
                CacheValue<T> value = status.getCacheValue();
                if (value != null) {
                    value.load(found);
                }
                // On a hit the callback gets the status's CacheValue, which is null if the status
                // holds none; on a miss it gets null.
                callback.onResult(found != null ? value : null, status.getMemStatus(), status.getDiskStatus());
                if (cacheListener != null) {
                    cacheListener.onCacheResult(key, status.getClazz(), status);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> CacheValue<T> getMemCache(String key, CacheStatus<CacheValue<T>> status) {
        // With memory off nothing is returned, and getCache reports CODE_OFF.
        if (!useMemory) {
            return null;
        }
        CacheValue<T> found = (CacheValue<T>) memCache.get(key);
        // A hit is also loaded into the status's CacheValue.
        if (found != null && status.getCacheValue() != null) {
            status.getCacheValue().load(found);
        }
        return found;
    }

    public <T> void putCache(final String key, final CacheValue<T> value, CacheStatus<CacheValue<T>> status) {
        // Memory is updated synchronously. Only the string form goes to disk, and later, so a disk
        // hit returns text without the parsed value.
        if (useMemory) {
            memCache.put(key, value);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                writeDisk(key, value.getStringValue());
            }
        });
    }

    private File fileOf(String key) {
        File dir = diskDir;
        if (dir == null) {
            return null;
        }
        try {
            // The file name is the key's MD5 as 32 lowercase hex digits, zero-padded so a digest
            // starting with a zero byte still gives 32 characters; keys of any length map to a
            // fixed-length name.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private String readDisk(String key) {
        File file = fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        // The buffer is sized to the file's length when the read starts. The loop stops at end of
        // stream, so if the file shrank only the bytes actually read are decoded.
        byte[] buf = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < buf.length) {
                int n = in.read(buf, off, buf.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            CacheLog.error(TAG, "readDisk: " + e);
            return null;
        }
    }

    private void writeDisk(String key, String str) {
        File file = fileOf(key);
        if (file == null || str == null) {
            return;
        }
        // Creates effcache/<mode> on the first write; an existing file is overwritten whole.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(str.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            CacheLog.error(TAG, "writeDisk: " + e);
        }
    }

    /**
     * Configures the shared CacheManager; EffCache.Builder extends it.
     */
    public static class CacheBuilder {

        protected final Context context;
        private int mode;
        private boolean useMemory = true;

        public CacheBuilder(Context context) {
            this.context = context;
        }

        public CacheBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public CacheBuilder setUseMemory(boolean useMemory) {
            this.useMemory = useMemory;
            return this;
        }

        /**
         * Changes the one shared manager, so the last build wins. The default mode 0 names the
         * folder 0.
         */
        public void build() {
            CacheManager manager = getInstance();
            manager.useMemory = useMemory;
            manager.diskDir = new File(new File(context.getCacheDir(), "effcache"), String.valueOf(mode));
        }
    }
}
