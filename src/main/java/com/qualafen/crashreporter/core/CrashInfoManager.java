/*
 * Keeps daily crash and launch counters in a small fixed-size file so that the counts survive
 * process restarts. The file is split into 8-byte slots, each holding one long. Every counter
 * pairs a count slot with a time slot that stores the day index it belongs to. A count counts only
 * while its stored day matches the current day; otherwise it reads as 0 and restarts at 1 on the
 * next increment. initialize must succeed before any other call touches the file. Until then reads
 * return zero or empty results and writes do nothing. Each access opens the file, takes an
 * exclusive channel lock, does its work, then releases the lock and closes the file.
 */
package com.qualafen.crashreporter.core;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Date;

class CrashInfoManager {

    /**
     * Created eagerly, so every caller shares one initialized flag and file path.
     */
    private static final CrashInfoManager instance = new CrashInfoManager();

    /**
     * Set only when prepareFile succeeds, so a failed initialize leaves it false and a later call
     * tries again.
     */
    private boolean initialized = false;
    private String filePath = null;
    /**
     * A day index is epoch milliseconds divided by this, so days roll over at UTC midnight
     * whatever the device time zone.
     */
    private long periodMillis = 24L * 60L * 60L * 1000L; // 1day
    /**
     * 15 slots of 8 bytes give a 120-byte file; slot n starts at byte n * 8.
     */
    private int slotSize = 8;
    private int slotCount = 15;

    /**
     * Slot indices for each counter; for example launchCountSlot 10 starts at byte 80 and its day
     * index sits in launchTimeSlot 8 at byte 64.
     */
    private int javaTimeSlot = 1;
    private int nativeTimeSlot = 2;
    private int anrTimeSlot = 3;
    private int javaCountSlot = 4;
    private int nativeCountSlot = 5;
    private int anrCountSlot = 6;
    private int bootTimeSlot = 7;
    private int launchTimeSlot = 8;
    private int bootCountSlot = 9;
    private int launchCountSlot = 10;
    private int foregroundTimeSlot = 11;
    private int backgroundTimeSlot = 12;
    private int foregroundCountSlot = 13;
    private int backgroundCountSlot = 14;

    private CrashInfoManager() {
    }

    static CrashInfoManager getInstance() {
        return instance;
    }

    void initialize(String storePath) {
        if (initialized) {
            return;
        }
        try {
            initialized = prepareFile(storePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean prepareFile(String storePath) {
        if (!ensureDirectory(storePath)) {
            return false;
        }
        FileOutputStream fos;
        File file;
        // The file name is fixed, so every instance pointed at the same directory uses one file.
        filePath = storePath + "/info.xcrash";
        file = new File(filePath);
        try {
            if (!file.exists()) {
                if (file.createNewFile() && file.exists()) {
                    //ok
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // A file already at least 120 bytes long keeps its contents, so counters carry over
        // between runs.
        if (file.length() >= slotCount * slotSize) {
            return true;
        }
        DataOutputStream dos = null;
        try {
            // A shorter or new file is truncated and filled with zeros. A zero time slot never
            // equals a current day index, so every counter starts out reading 0.
            byte[] data = new byte[slotCount * slotSize];
            Arrays.fill(data, (byte) 0);
            fos = new FileOutputStream(file, false);
            dos = new DataOutputStream(fos);
            // The lock is held until dos.close() closes the underlying stream and channel.
            fos.getChannel().lock();
            dos.write(data);
            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                    // nop
                }
            }
        }
        return true;
    }

    /**
     * Creates missing parent directories; an existing path that is a regular file counts as
     * failure.
     */
    private boolean ensureDirectory(String  storePath) {
        File file = new File(storePath);
        try {
            if (!file.exists()) {
                file.mkdirs();
                if (file.exists() && file.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return file.isDirectory();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads all six counters under one lock so they come from the same file state; any I/O error
     * yields a freshly constructed CrashInfo instead.
     */
    CrashInfo readInfo() {
        RandomAccessFile raf = null;
        FileLock lock = null;
        CrashInfo info;

        if (!initialized) {
            return new CrashInfo();
        }

        try {
            long idx = (new Date()).getTime() / periodMillis;
            // "rws" makes each write reach the storage device before it returns, so a crash right
            // after an update does not lose it.
            raf = new RandomAccessFile(filePath, "rws");
            // An exclusive lock on the whole file serialises access with other processes that use
            // the same file.
            lock = raf.getChannel().lock();
            info = new CrashInfo();
            info.javaCrashCount = (int) readCounter(raf, javaCountSlot, javaTimeSlot, idx);
            info.nativeCrashCount = (int) readCounter(raf, nativeCountSlot, nativeTimeSlot, idx);
            info.bootCount = (int) readCounter(raf, bootCountSlot, bootTimeSlot, idx);
            info.launchCount = (int) readCounter(raf, launchCountSlot, launchTimeSlot, idx);
            info.foregroundCount = (int) readCounter(raf, foregroundCountSlot, foregroundTimeSlot, idx);
            info.backgroundCount = (int) readCounter(raf, backgroundCountSlot, backgroundTimeSlot, idx);
        } catch (Exception e) {
            info = new CrashInfo();
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    // nop
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    // nop
                }
            }
        }
        return info;
    }

    /**
     * Passes true, so only the boot and launch counters are zeroed and the foreground and
     * background counters stay as they are.
     */
    void resetAllCounters() {
        resetCounters(true);
    }

    /**
     * Always zeroes boot and launch, both time and count; with false it also increments the
     * foreground and background counters under the same lock.
     */
    private void resetCounters(boolean clearAllCounters) {
        RandomAccessFile raf = null;
        FileLock lock = null;

        if (!initialized) {
            return;
        }

        try {
            long idx = (new Date()).getTime() / periodMillis;
            raf = new RandomAccessFile(filePath, "rws");
            lock = raf.getChannel().lock();
            clearCounter(raf, bootCountSlot, bootTimeSlot);
            clearCounter(raf, launchCountSlot, launchTimeSlot);
            if (!clearAllCounters) {
                updateCounter(raf, foregroundCountSlot, foregroundTimeSlot, idx);
                updateCounter(raf, backgroundCountSlot, backgroundTimeSlot, idx);
            }
        } catch (Exception e) {
            // nop
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    // nop
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    // nop
                }
            }
        }
    }

    void incrementJavaCount() {
        incrementCounter(javaCountSlot, javaTimeSlot);
    }

    void incrementNativeCount() {
        incrementCounter(nativeCountSlot, nativeTimeSlot);
    }

    void incrementAnrCount() {
        incrementCounter(anrCountSlot, anrTimeSlot);
    }

    void incrementBootCount() {
        incrementCounter(bootCountSlot, bootTimeSlot);
    }

    void incrementLaunchCount() {
        incrementCounter(launchCountSlot, launchTimeSlot);
    }

    /**
     * Shared body of the increment methods; errors are swallowed, so a failed increment leaves the
     * file as it was or partly written, with no signal to the caller.
     */
    private void incrementCounter(int countSlot, int timeSlot) {
        RandomAccessFile raf = null;
        FileLock lock = null;

        if (!initialized) {
            return;
        }

        try {
            long idx = (new Date()).getTime() / periodMillis;
            raf = new RandomAccessFile(filePath, "rws");
            lock = raf.getChannel().lock();
            updateCounter(raf, countSlot, timeSlot, idx);
        } catch (Exception e) {
            // nop
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    // nop
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    // nop
                }
            }
        }
    }

    int getJavaCount() {
        return getCounter(javaCountSlot, javaTimeSlot);
    }

    int getNativeCount() {
        return getCounter(nativeCountSlot, nativeTimeSlot);
    }

    int getAnrCount() {
        return getCounter(anrCountSlot, anrTimeSlot);
    }

    /**
     * Returns 0 before initialization or when the stored day is stale, and 1 if opening, locking
     * or reading the file throws.
     */
    private int getCounter(int countSlot, int timeSlot) {
        RandomAccessFile raf = null;
        FileLock lock = null;
        int count;

        if (!initialized) {
            return 0;
        }

        try {
            long idx = (new Date()).getTime() / periodMillis;
            raf = new RandomAccessFile(filePath, "rws");
            lock = raf.getChannel().lock();
            count = (int) readCounter(raf, countSlot, timeSlot, idx);
        } catch (Exception e) {
            count = 1;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception e) {
                    // nop
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    // nop
                }
            }
        }
        return count;
    }

    /**
     * Caller must already hold the lock. A count from an earlier day reads as 0 but stays in the
     * file until updateCounter overwrites it.
     */
    private long readCounter(RandomAccessFile raf, int countSlot, int timeSlot, long idx) throws IOException {
        raf.seek(timeSlot * slotSize);
        long timeStored = raf.readLong();
        if (idx == timeStored) { // done same day
            raf.seek(countSlot * slotSize);
            return raf.readLong();
        } else { // not done current day
            return 0;
        }
    }

    /**
     * If the stored day is today and the count is 3, it writes 4. If the stored day is older, it
     * writes today's index and a count of 1, so no separate daily reset is needed.
     */
    private void updateCounter(RandomAccessFile raf, int countSlot, int timeSlot, long idx) throws IOException {
        raf.seek(timeSlot * slotSize);
        long timeStored = raf.readLong();
        if (idx == timeStored) { // done same day
            raf.seek(countSlot * slotSize);
            long countStored = raf.readLong();
            ++countStored;
            raf.seek(countSlot * slotSize);
            raf.writeLong(countStored);
        } else { // not done current day
            raf.seek(timeSlot * slotSize);
            raf.writeLong(idx);
            raf.seek(countSlot * slotSize);
            raf.writeLong(1);
        }
    }

    /**
     * Zeroing the time slot alone would already make the counter read 0; the count is zeroed as
     * well so the file holds no stale value.
     */
    private void clearCounter(RandomAccessFile raf, int countSlot, int timeSlot) throws IOException {
        raf.seek(timeSlot * slotSize);
        raf.writeLong(0);
        raf.seek(countSlot * slotSize);
        raf.writeLong(0);
    }
}
