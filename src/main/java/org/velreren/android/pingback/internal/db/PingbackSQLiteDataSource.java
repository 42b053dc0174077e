/*
 * Stores Pingback objects in the "pingback_storage" table through a content provider, with each
 * object serialized into the "object" column beside the uuid, state, type, target_timestamp and
 * create_at columns. Writes build ContentValues with pingbackToValues and use insert or
 * applyBatch. Reads build a where clause and sort string, then rebuild each row with
 * cursor2Pingback, which collects the uuids of rows whose blob deserializes to null so the reader
 * can delete them after the cursor is closed. Most operations first check mDataSourceAvailable and
 * return an empty or zero result when it is false. Database errors go to handleDatabaseException,
 * while other runtime errors are rethrown in debug builds and only logged otherwise.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.ObjectUtils;

public class PingbackSQLiteDataSource extends BaseSQLiteDataSource implements PingbackDataSource {

    private static final String TAG = "PingbackManager.PingbackSQLiteDataSource";

    /**
     * Upper bound on the batch passes cleanStaled makes over rows whose create_at is NULL.
     */
    private static final int MAX_CLEANING_LOOP = 10;

    /**
     * Query projection shared by every read. create_at is not in it, so a Pingback's creation time
     * comes from its serialized object rather than from the column.
     */
    private static final String[] COLUMNS = {"_id", "uuid", "state", "type", "target_timestamp", "object"};

    public PingbackSQLiteDataSource(Context context) {
        super(context);
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        if (pingback == null) {
            return 0;
        }

        if (!mDataSourceAvailable) {
            return 0;
        }

        long id = -1;
        ContentValues values = pingbackToValues(pingback);
        Uri uri = null;
        try {
            uri = mContext.getContentResolver().insert(mContentUri, values);
        } catch (SQLException | IllegalArgumentException se) {
            handleDatabaseException(se, "PM_db_insert_failure", String.valueOf(pingback));
        } catch (RuntimeException | ExceptionInInitializerError re) {
            if (PingbackLog.isDebug()) {
                throw re;
            } else {
                PingbackLog.e(TAG, re);
            }
        }
        if (uri != null) {
            id = parseId(uri);
            PingbackLog.d(TAG, "Pingback inserted with id: ", id);
        }
        return id;
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingbacks) {
        if (!mDataSourceAvailable) {
            return 0;
        }
        if (pingbacks != null && !pingbacks.isEmpty()) {
            int count = 0;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(pingbacks.size());
            Iterator<Pingback> iterator = pingbacks.iterator();
            while (iterator.hasNext()) {
                Pingback pb = iterator.next();
                ContentProviderOperation op = ContentProviderOperation.newInsert(mContentUri).withValues(pingbackToValues(pb)).build();
                operations.add(op);
            }
            ContentProviderResult[] results = null;
            try {
                results = mContext.getContentResolver().applyBatch(PingbackContentProvider.sAuthority, operations);
            } catch (SQLException | IllegalArgumentException | RemoteException | OperationApplicationException se) {
                handleDatabaseException(se, "PM_db_insert_multiple_failure", pingbacks);
            } catch (RuntimeException | ExceptionInInitializerError re) {
                if (PingbackLog.isDebug()) {
                    throw re;
                } else {
                    PingbackLog.e(TAG, re);
                }
            }
            if (results == null) {
                return count;
            }
            // A result with a null or non-numeric URI makes parseId return -1, and that result is
            // not counted.
            for (ContentProviderResult result : results) {
                long id = parseId(result.uri);
                if (id >= 0) {
                    count++;
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public void deleteOne(Pingback pingback) {
        if (!mDataSourceAvailable) {
            return;
        }
        // Rows are matched on the uuid column, not on _id, so a pingback with no uuid is ignored.
        if (pingback != null && pingback.getUuid() != null) {
            StringBuilder where = new StringBuilder().append("uuid").append('=').append('\'').append(pingback.getUuidValue()).append('\'');
            int count = 0;
            try {
                count = mContext.getContentResolver().delete(mContentUri, where.toString(), null);
            } catch (SQLException | IllegalArgumentException se) {
                handleDatabaseException(se, "PM_db_deleteOne_failure", pingback);
            } catch (RuntimeException | ExceptionInInitializerError re) {
                if (PingbackLog.isDebug()) {
                    throw re;
                } else {
                    PingbackLog.e(TAG, re);
                }
            }
            if (PingbackLog.isDebug()) {
                PingbackLog.d(TAG, "deleteOne, affected: ", count, ", uuid: ", pingback.getUuidValue());
            }
        }
    }

    /**
     * Shared by the bulk deletes. It returns the number of rows removed, or 0 when the provider
     * call fails and the error is caught.
     */
    private int delete(String where) {
        int count = 0;
        try {
            count = mContext.getContentResolver().delete(mContentUri, where, null);
        } catch (SQLException | IllegalArgumentException se) {
            handleDatabaseException(se, "PM_db_delete_failure", where);
        } catch (RuntimeException | ExceptionInInitializerError re) {
            if (PingbackLog.isDebug()) {
                throw re;
            } else {
                PingbackLog.e(TAG, re);
            }
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.d(TAG, "deleteAll, affected: ", count, " Where: ", where);
        }
        return count;
    }

    /**
     * Quotes each uuid and joins them into an IN list, so ["a", "b"] becomes uuid IN ('a','b').
     * Null entries are skipped when the array is filled.
     */
    public int deletePingbacksById(List<String> uuids) {
        if (!mDataSourceAvailable) {
            return 0;
        }
        if (uuids != null && !uuids.isEmpty()) {
            int i = 0;
            String[] array = new String[uuids.size()];
            for (String id : uuids) {
                if (id != null) {
                    array[i++] = '\'' + id + '\'';
                }
            }
            return delete("uuid IN (" + TextUtils.join(",", array) + ")");
        } else {
            return 0;
        }
    }

    @Override
    public int deleteAll(List<Pingback> pingbacks) {
        if (!mDataSourceAvailable) {
            return 0;
        }
        if (pingbacks != null && !pingbacks.isEmpty()) {
            List<String> uuids = new ArrayList<>(pingbacks.size());
            Iterator<Pingback> iterator = pingbacks.iterator();
            while (iterator.hasNext()) {
                Pingback pb = iterator.next();
                if (pb == null) {
                    continue;
                }
                if (pb.getId() == -1) {
                    iterator.remove();
                    continue;
                }
                uuids.add('\'' + pb.getUuidValue() + '\'');
            }
            if (!uuids.isEmpty()) {
                return delete("uuid IN (" + TextUtils.join(",", uuids) + ")");
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public List<Pingback> getAll() {
        // A policy and state of -1 turn both filters off, and a targetTime of 0 turns the time
        // filter off, so every row is read newest _id first.
        return getPingbacks(-1, Integer.MAX_VALUE, 0, -1);
    }

    @Override
    public List<Pingback> getDelayPending(long target) {
        // Reads rows of type 0 with state 0 whose target_timestamp is at or before target, when
        // target is positive.
        return getPingbacks(0, Integer.MAX_VALUE, target, 0);
    }

    @Override
    public List<Pingback> getPending(int policy, int limit) {
        // Same as getPingbacks with state 0 and no time filter, so rows come back in descending
        // _id order.
        return getPingbacks(policy, limit, 0, 0);
    }

    @Override
    public List<Pingback> getPending(int policy, int limit, long targetTime) {
        return getPingbacks(policy, limit, targetTime, 0);
    }

    @Override
    public List<Pingback> getAllForStart(long targetTimestamp, int limit) {
        List<Pingback> pingbacks = new ArrayList<>();
        if (!mDataSourceAvailable) {
            return pingbacks;
        }

        long targetTime = targetTimestamp;
        if (targetTime <= 0) {
            targetTime = System.currentTimeMillis();
        }

        // For targetTime 1000 and limit 50 the clause becomes "type<>0 OR (type=0 AND
        // target_timestamp<=1000)" with sort "create_at DESC, target_timestamp DESC LIMIT 50".
        StringBuilder where = new StringBuilder();
        where.append("type")
                .append("<>")
                .append(0);
        String orderBy;
        if (targetTime > 0) {
            where.append(" OR (")
                    .append("type")
                    .append("=")
                    .append(0)
                    .append(" AND ")
                    .append("target_timestamp")
                    .append("<=")
                    .append(targetTime)
                    .append(")");
            orderBy = "create_at DESC, target_timestamp DESC";
        } else {
            orderBy = "create_at DESC, _id DESC";
        }

        // The row limit travels inside the sort-order string because the query call takes no
        // separate limit argument.
        if (limit > 0) {
            orderBy = orderBy + " LIMIT " + limit;
        }

        Cursor cursor = null;
        // uuids of rows whose stored object could not be deserialized
        List<String> damageIds = null;
        try {
            cursor = mContext.getContentResolver().query(mContentUri, COLUMNS, where.toString(), null, orderBy);
            if (cursor != null) {
                damageIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Pingback pb = cursor2Pingback(cursor, damageIds);
                    if (pb != null) {
                        pingbacks.add(pb);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException se) {
            handleDatabaseException(se, "PM_db_getAllForStart", String.format(Locale.SIMPLIFIED_CHINESE, "getAllForStart: limit: %d, targetTime: %d", limit, targetTime));
        } catch (RuntimeException | ExceptionInInitializerError re) {
            if (PingbackLog.isDebug()) {
                throw re;
            } else {
                PingbackLog.e(TAG, re);
            }
        } finally {
            closeCursor(cursor);
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "getAllForStart: ", pingbacks.size(), " pingbacks");
        }
        // Broken rows are removed only after the cursor has been closed in the finally block, so
        // the delete does not overlap the open read.
        if (damageIds != null && !damageIds.isEmpty()) {
            int deleted = deletePingbacksById(damageIds);
            PingbackLog.v(TAG, "Failed to convert persistent Pingback: ", String.valueOf(damageIds.size()), "; Deleted ", String.valueOf(deleted));
        }
        return pingbacks;
    }

    @Override
    public List<Pingback> getPingbacks(int policy, int limit, long targetTime, int state) {
        List<Pingback> pingbacks = new ArrayList<>();
        if (!mDataSourceAvailable) {
            return pingbacks;
        }

        StringBuilder where = new StringBuilder();

        if (state >= 0) {
            where.append("state")
                    .append("=")
                    .append(state);
        }

        if (policy >= 0) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("type")
                    .append("=")
                    .append(policy);
        }
        String orderBy;
        if (targetTime > 0) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("target_timestamp")
                    .append("<=")
                    .append(targetTime);
            orderBy = "target_timestamp DESC, _id DESC";
        } else {
            orderBy = "_id DESC";
        }

        if (limit > 0) {
            orderBy = orderBy + " LIMIT " + limit;
        }

        Cursor cursor = null;
        // uuids of rows whose stored object could not be deserialized
        List<String> damageIds = null;
        try {
            cursor = mContext.getContentResolver().query(mContentUri, COLUMNS, where.toString(), null, orderBy);
            if (cursor != null) {
                // The damage list exists only once a cursor was returned, which is why the cleanup
                // below checks it for null.
                damageIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Pingback pb = cursor2Pingback(cursor, damageIds);
                    if (pb != null) {
                        pingbacks.add(pb);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException se) {
            handleDatabaseException(se, "PM_db_getPingbacks", String.format(Locale.SIMPLIFIED_CHINESE, "type: %d, limit: %d, targetTime: %d", policy, limit, targetTime));
        } catch (RuntimeException | ExceptionInInitializerError re) {
            if (PingbackLog.isDebug()) {
                throw re;
            } else {
                PingbackLog.e(TAG, re);
            }
        } finally {
            closeCursor(cursor);
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "getPending: ", pingbacks.size(), " pingbacks");
        }
        if (damageIds != null && !damageIds.isEmpty()) {
            int deleted = deletePingbacksById(damageIds);
            PingbackLog.v(TAG, "Failed to convert persistent Pingback: ", String.valueOf(damageIds.size()), "; Deleted ", String.valueOf(deleted));
        }
        return pingbacks;
    }

    @Nullable
    private Pingback cursor2Pingback(@NonNull Cursor cursor, @Nullable List<String> damageIds) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. In release
        // builds the catch below swallows it and returns whatever has been built so far, which may
        // be null.
        byte[] blob = getBlobSafe(cursor, cursor.getColumnIndexOrThrow("object"));
        if (blob == null) {
            return null;
        }
        Pingback pb = null;
        try {
            pb = (Pingback) ObjectUtils.byteArray2Object(blob);
            long id = getLongSafe(cursor, cursor.getColumnIndexOrThrow("_id"), -1);
            int state = getIntSafe(cursor, cursor.getColumnIndexOrThrow("state"), -1);
            if (pb != null) {
                pb.setId(id);
                pb.setState(state);
                //In case pingback object without uuid.
                if (pb.getUuid() == null) {
                    pb.setUuid(getStringSafe(cursor, cursor.getColumnIndexOrThrow("uuid"), ""));
                }
                int type = getIntSafe(cursor, cursor.getColumnIndexOrThrow("type"), -1);
                if (type != -1 && type != pb.getTimingPolicy()) {
                    setTimingPolicy(pb, type);
                }
            } else if (damageIds != null) {
                String uuid = getStringSafe(cursor, cursor.getColumnIndexOrThrow("uuid"), "");
                if (!TextUtils.isEmpty(uuid)) {
                    damageIds.add(uuid);
                }
            }
        } catch (IllegalArgumentException | ExceptionInInitializerError e1) {
            if (PingbackLog.isDebug()) {
                throw e1;
            }
        }
        return pb;
    }

    @Override
    public int getAllCount() {
        return getPingbackCount(-1, -1);
    }

    @Override
    public int getPingbackCount() {
        return getPingbackCount(-1, 0);
    }


    @Override
    public int getPingbackCount(int policy) {
        return getPingbackCount(policy, 0);
    }

    @Override
    public int getPingbackCount(int policy, int state) {
        if (!mDataSourceAvailable) {
            return 0;
        }

        StringBuffer sb = new StringBuffer();
        if (state >= 0) {
            sb.append("state")
                    .append("=")
                    .append(state);
        }
        if (policy >= 0) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append("type")
                    .append("=")
                    .append(policy);
        }

        try {
            return (int) PingbackContentProvider.queryNumEntries(mContext, "pingback_storage", sb.toString(), null);
        } catch (SQLException | IllegalArgumentException | IllegalStateException se) {
            handleDatabaseException(se, "PM_db_getPingbacks", "Failed");
        } catch (RuntimeException | ExceptionInInitializerError re) {
            if (PingbackLog.isDebug()) {
                throw re;
            } else {
                PingbackLog.e(TAG, re);
            }
        }
        return 0;
    }

    @Override
    public void cleanStaled(long staledTime) {
        if (!mDataSourceAvailable) {
            return;
        }
        if (staledTime <= 0) {
            return;
        }

        int count = 0;
        try {
            count += mContext.getContentResolver().delete(mContentUri, "create_at<?", new String[]{String.valueOf(staledTime)});
        } catch (SQLException | IllegalArgumentException se) {
            handleDatabaseException(se, "PM_db_cleanStaled_failure", null);
        } catch (RuntimeException | ExceptionInInitializerError re) {
            if (PingbackLog.isDebug()) {
                throw re;
            } else {
                PingbackLog.e(TAG, re);
            }
        }

        // Rows without create_at are checked through their stored object, in bounded batches
        long nullCreateCount = queryNullCreateAtCount();
        // Each pass deletes stale rows from one batch. For example, 250 NULL rows removed as 100,
        // 100 and 50 bring the counter to 0 and the loop ends. A pass that removes nothing stops
        // the loop, because the next pass would load the same lowest-_id rows again.
        for (int loops = 0; nullCreateCount > 0 && loops < MAX_CLEANING_LOOP; loops++) {
            int removed = removeStaledPingbackWithoutCreateAt(staledTime);
            if (removed == 0) {
                break;
            }
            nullCreateCount -= removed;
            count += removed;
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.d(TAG, "cleanStaled, affected: ", count);
        }
    }

    /**
     * Returns the number of rows with NULL create_at, or 0 when the source is unavailable or the
     * count fails.
     */
    private long queryNullCreateAtCount() {
        if (!mDataSourceAvailable) {
            return 0;
        }

        try {
            return (int) PingbackContentProvider.queryNumEntries(mContext, "pingback_storage", "create_at is NULL", null);
        } catch (SQLException | IllegalArgumentException | IllegalStateException se) {
            handleDatabaseException(se, "PM_db_getPingbacks", "Failed");
        } catch (RuntimeException | ExceptionInInitializerError re) {
            if (PingbackLog.isDebug()) {
                throw re;
            } else {
                PingbackLog.e(TAG, re);
            }
        }
        return 0;
    }

    /**
     * Loads up to PingbackConfig.getMaxDbLoadLimitation() rows with NULL create_at in ascending
     * _id order. It keeps those whose deserialized createAt is before the cutoff and deletes them
     * by uuid through deleteAll. No damage list is passed, so rows that fail to deserialize are
     * neither collected nor deleted here.
     */
    private int removeStaledPingbackWithoutCreateAt(long staledTime) {
        Cursor cursor = null;
        List<Pingback> staledList = null;
        try {
            String orderBy = "_id ASC LIMIT " + PingbackConfig.getMaxDbLoadLimitation();
            cursor = mContext.getContentResolver().query(mContentUri, COLUMNS, "create_at is NULL", null, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                staledList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Pingback pb = cursor2Pingback(cursor, null);
                    if (pb != null) {
                        long createAt = pb.getCreateAt();
                        if (createAt < staledTime) {
                            staledList.add(pb);
                        }
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException se) {
            handleDatabaseException(se, "PM_db_tempMethodToClearOldData", null);
        } catch (RuntimeException | ExceptionInInitializerError re) {
            if (PingbackLog.isDebug()) {
                throw re;
            } else {
                PingbackLog.e(TAG, re);
            }
        } finally {
            closeCursor(cursor);
        }

        int removed = 0;
        if (staledList != null) {
            // Rows read from the table have their id set from _id, so deleteAll drops only those
            // whose _id could not be read, which carry -1.
            removed = deleteAll(staledList);
        }

        return removed;
    }

    @Override
    protected String getTableName() {
        return "pingback_storage";
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    @VisibleForTesting
    public void saveRawData(int id, int policy, String uuid, byte[] object, long createAt) {
        ContentValues values = new ContentValues();
        if (id > 0) {
            values.put("_id", id);
        }
        values.put("create_at", createAt);
        values.put("uuid", TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid);
        values.put("state", 0);
        values.put("type", policy);
        values.put("target_timestamp", 0);
        values.put("object", object);

        try {
            mContext.getContentResolver().insert(mContentUri, values);
        } catch (SQLException | IllegalArgumentException | ExceptionInInitializerError e) {
            PingbackLog.e(TAG, e);
        }
    }

    /**
     * Only pingbacks loaded from the database carry their _id, so a new pingback gets its id from
     * the database. The whole object is also serialized into the object column, and reads rebuild
     * the Pingback from that blob while the other columns serve filtering and sorting.
     */
    private static ContentValues pingbackToValues(@NonNull Pingback pingback) {
        ContentValues values = new ContentValues();
        if (pingback.isFromDb()) {
            values.put("_id", pingback.getId());
        }
        values.put("create_at", pingback.getCreateAt());
        values.put("uuid", pingback.getUuidValue());
        values.put("state", pingback.getState());
        values.put("type", pingback.getTimingPolicy());
        values.put("target_timestamp", pingback.getSendTargetTimeMillis());
        byte[] array = ObjectUtils.object2ByteArray(pingback);
        values.put("object", array);
        return values;
    }

    /**
     * Returns -1 for a null URI, or for one whose last path segment is missing or not a number,
     * instead of throwing.
     */
    private static long parseId(Uri uri) {
        if (uri == null) {
            return -1;
        }
        long id = -1;
        try {
            id = ContentUris.parseId(uri);
        } catch (UnsupportedOperationException | NumberFormatException ignore) {
        }
        return id;
    }

    // Pingback exposes no setter for its timing policy, so the field is written reflectively
    private static void setTimingPolicy(@NonNull Pingback pingback, int policy) {
        // A missing or inaccessible field is ignored, so the pingback keeps the policy it was
        // deserialized with.
        Field field;
        try {
            field = Pingback.class.getDeclaredField("mTimingPolicy");
            field.setAccessible(true);
            field.set(pingback, policy);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
    }
}
