/*
 * Stores pingback events in one multi-process MMKV instance, one entry per event, keyed by the
 * event's createAt value as text and holding the event serialized with ObjectUtils. Every query
 * works without an index: it lists all keys, deserializes each value and filters in memory on
 * timing policy, state and send or delay times, so cost grows with the number of stored events. If
 * MMKV failed to start, the instance stays null and each method returns -1, null or nothing. The
 * scanning methods are synchronized on the instance, while saveOrUpdateOne, deleteOne and the
 * delegating overloads are not.
 */
package org.velreren.android.pingback.internal.mmkv;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.ObjectUtils;

public class MmkvPingbackDataSource implements PingbackDataSource {

    private static final String TAG = "PingbackManager";
    /**
     * Null when MmKvInit recorded an error; each method checks this first and returns early.
     */
    private MMKV mmkv;

    public MmkvPingbackDataSource() {
        if (!MmKvInit.isMMKVInitError()) {
            //默认使用多进程，方便多进程间同步
            mmkv = MMKV.mmkvWithID("pingback", MMKV.MULTI_PROCESS_MODE);
        }
    }

    @Override
    public long saveOrUpdateOne(Pingback event) {
        if (mmkv == null) {
            return -1;
        }
        // 使用createAt作为id，可保证其顺序性，在mmkv中，key就是id
        event.setId(event.getCreateAt());

        // Two events with the same createAt map to one key, so the later save replaces the earlier
        // entry.
        mmkv.encode(String.valueOf(event.getCreateAt()), ObjectUtils.object2ByteArray(event));
        PingbackLog.d(TAG, "Pingback inserted with id: ", event.getId());
        // The id equals createAt, e.g. an event created at 12345 gets id 12345 and key "12345".
        return event.getId();
    }

    @Override
    public synchronized int saveOrUpdateAll(List<Pingback> events) {
        if (mmkv == null) {
            return -1;
        }
        if (events == null || events.isEmpty()) {
            return 0;
        }
        for (Pingback p : events) {
            p.setId(p.getCreateAt());
            mmkv.encode(String.valueOf(p.getCreateAt()), ObjectUtils.object2ByteArray(p));
        }

        return events.size();
    }

    @Override
    public void deleteOne(Pingback event) {
        if (mmkv == null) {
            return;
        }

        String key = String.valueOf(event.getCreateAt());
        if (TextUtils.isEmpty(key)) {
            return;
        }

        mmkv.removeValueForKey(key);
    }

    @Override
    public synchronized int deleteAll(List<Pingback> events) {
        if (mmkv == null) {
            return -1;
        }
        if (events == null || events.isEmpty()) {
            return 0;
        }
        for (Pingback p : events) {
            deleteOne(p);
        }
        return events.size();
    }

    @Override
    public synchronized List<Pingback> getAll() {
        if (mmkv == null) {
            return null;
        }
        // Result order is whatever allKeys returns; missing values and values that fail to
        // deserialize are skipped.
        List<Pingback> res = new ArrayList<>();
        String[] keys = mmkv.allKeys();
        if (keys == null || keys.length == 0) {
            return res;
        }
        for (String key : keys) {
            byte[] value = mmkv.decodeBytes(key);
            if (value == null) {
                continue;
            }

            Pingback po = (Pingback) ObjectUtils.byteArray2Object(value);
            if (po != null) {
                res.add(po);
            }
        }

        return res;
    }

    @Override
    public synchronized List<Pingback> getAllForStart(long timeMs, int limit) {
        if (mmkv == null) {
            return null;
        }
        List<Pingback> res = new ArrayList<>();
        String[] keys = mmkv.allKeys();
        if (keys == null || keys.length == 0) {
            return res;
        }
        for (String key : keys) {
            byte[] value = mmkv.decodeBytes(key);
            if (value == null) {
                continue;
            }

            Pingback po = (Pingback) ObjectUtils.byteArray2Object(value);
            if (po == null) {
                continue;
            }
            // Only events whose send target time is strictly before timeMs qualify; once limit
            // matches are collected the rest are skipped, though every key is still read and
            // deserialized, and limit 0 yields an empty list.
            if (po.getSendTargetTimeMillis() < timeMs && res.size() < limit) {
                res.add(po);
            }
        }

        return res;
    }

    @Override
    public synchronized List<Pingback> getDelayPending(long timeMillis) {
        if (mmkv == null) {
            return null;
        }
        List<Pingback> res = new ArrayList<>();
        String[] keys = mmkv.allKeys();
        if (keys == null || keys.length == 0) {
            return res;
        }
        for (String key : keys) {
            byte[] value = mmkv.decodeBytes(key);
            if (value == null) {
                continue;
            }

            Pingback po = (Pingback) ObjectUtils.byteArray2Object(value);
            if (po == null) {
                continue;
            }
            // Matches timing policy 0 and state 0 with a delay time at or before timeMillis; no
            // limit is applied here.
            if (po.getTimingPolicy() == 0
                    && po.getState() == 0
                    && po.getDelayTimeMillis() <= timeMillis) {
                res.add(po);
            }
        }
        return res;
    }

    @Override
    public List<Pingback> getPending(int timingPolicy, int limit) {
        if (mmkv == null) {
            return null;
        }
        // Uses the current time as the target, so only events whose send target time has already
        // passed qualify.
        return getPending(timingPolicy, limit, System.currentTimeMillis());
    }

    @Override
    public List<Pingback> getPending(int timingPolicy, int limit, long targetTime) {
        if (mmkv == null) {
            return null;
        }
        // The pending queries select state 0 through the general scan below.
        return getPingbacks(timingPolicy, limit, targetTime, 0);
    }

    @Override
    public synchronized List<Pingback> getPingbacks(int timingPolicy, int limit, long targetTime, int stat) {
        if (mmkv == null) {
            return null;
        }
        List<Pingback> res = new ArrayList<>();
        String[] keys = mmkv.allKeys();
        if (keys == null || keys.length == 0) {
            return res;
        }
        for (String key : keys) {
            byte[] value = mmkv.decodeBytes(key);
            if (value == null) {
                continue;
            }

            Pingback po = (Pingback) ObjectUtils.byteArray2Object(value);
            if (po == null) {
                continue;
            }
            // Send target time is compared with <= here, where getAllForStart uses <; limit caps
            // the result the same way.
            if (po.getTimingPolicy() == timingPolicy &&
                    po.getState() == stat
                    && po.getSendTargetTimeMillis() <= targetTime &&
                    res.size() < limit) {
                res.add(po);
            }
        }
        return res;
    }

    @Override
    public synchronized int getAllCount() {
        if (mmkv == null) {
            return -1;
        }
        // Counts every key, including entries whose values would fail to deserialize.
        String[] keys = mmkv.allKeys();
        if (keys == null) {
            return 0;
        }
        return keys.length;
    }

    @Override
    public int getPingbackCount() {
        if (mmkv == null) {
            return -1;
        }
        // The -1 is compared by equality like any other policy value, so this counts only events
        // whose policy is -1 and whose state is 0.
        return getPingbackCount(-1, 0);
    }

    @Override
    public int getPingbackCount(int timingPolicy) {
        if (mmkv == null) {
            return -1;
        }
        return getPingbackCount(timingPolicy, 0);
    }

    @Override
    public synchronized int getPingbackCount(int timingPolicy, int state) {
        if (mmkv == null) {
            return -1;
        }
        String[] keys = mmkv.allKeys();
        if (keys == null || keys.length == 0) {
            return 0;
        }
        int count = 0;
        for (String key : keys) {
            byte[] value = mmkv.decodeBytes(key);
            if (value == null) {
                continue;
            }

            Pingback po = (Pingback) ObjectUtils.byteArray2Object(value);
            if (po == null) {
                continue;
            }
            if (po.getTimingPolicy() == timingPolicy &&
                    po.getState() == state) {
                count++;
            }
        }

        return count;
    }

    @Override
    public synchronized void cleanStaled(long timeMs) {
        if (mmkv == null) {
            return;
        }
        String[] keys = mmkv.allKeys();
        if (keys == null || keys.length == 0) {
            return;
        }
        for (String key : keys) {
            byte[] value = mmkv.decodeBytes(key);
            if (value == null) {
                continue;
            }

            Pingback po = (Pingback) ObjectUtils.byteArray2Object(value);
            if (po == null) {
                continue;
            }

            // Removes every entry created before timeMs; the key is rebuilt from createAt,
            // matching the key used when saving.
            if (po.getCreateAt() < timeMs) {
                String keyFormat = String.valueOf(po.getCreateAt());
                mmkv.removeValueForKey(keyFormat);
            }
        }
    }

    @Override
    @VisibleForTesting
    public void saveRawData(int timingPolicy, int state, String query, byte[] data, long sendTime) {
    }
}
