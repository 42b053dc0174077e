/*
 * Keeps a JSON snapshot of a logged-out user's UserInfo in CacheStore under that user's uid. A
 * separate cache file holds a list of at most three {uid, record time} entries. cacheUserInfo
 * first updates that list, which may evict the oldest uid's snapshot, and then writes the new
 * snapshot. readUserInfo reverses the snapshot step and returns null on any missing or unreadable
 * data. The list is read from and written back to storage whole on each update.
 */
package com.iqiyi.psdk.base.cache

import androidx.annotation.WorkerThread
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonUtils
import com.iqiyi.psdk.base.switchlogin.DebugLog
import com.iqiyi.psdk.base.switchlogin.ErrorLog
import com.iqiyi.psdk.base.switchlogin.PsdkUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LogoutCache {
    /**
     * Returns early for a user without a uid. The record list is updated before the snapshot is
     * stored, so an eviction always happens before the new entry is added.
     */
    @WorkerThread
    fun cacheUserInfo(userInfo: UserInfo) {
        val uid = userInfo.loginResponse?.userId
        if (PsdkUtils.isEmpty(uid)) {
            DebugLog.log("PbLogoutCacheInfo: ", "uid is empty, so return")
            return
        }
        // PsdkUtils.isEmpty gives the compiler no null information, so this check is what lets uid
        // be used as a non-null String.
        if (uid != null) {
            recordLogoutUid(uid)
            val map = UserInfoJson.toMap(userInfo)
            storeUserInfoMap(uid, map)
        }
    }

    /**
     * Returns null for an empty uid, a missing entry or JSON that fails to parse; only the parse
     * failure is logged.
     */
    fun readUserInfo(uid: String?): UserInfo? {
        if (PsdkUtils.isEmpty(uid)) {
            return null
        }
        // Snapshots use CacheStore's default file, while the uid list lives in LOGOUT_CACHE_FILE.
        val json = CacheStore.get(uid, "")
        if (PsdkUtils.isEmpty(json)) {
            return null
        }
        try {
            return UserInfoJson.fromJson(JSONObject(json))
        } catch (e: JSONException) {
            ErrorLog.logError(e)
        }
        return null
    }

    private fun storeUserInfoMap(uid: String, map: Map<String, String>) {
        try {
            CacheStore.put(uid, JSONObject(map).toString())
        } catch (e: NullPointerException) {
            ErrorLog.logError(e)
        }
    }

    /**
     * Example: the records are A(t=1), B(t=5) and C(t=3), and D logs out. The list is full, so A
     * is the oldest. A's snapshot is removed and slot 0 becomes D with the current time. If B logs
     * out again instead, only B's time is refreshed in place.
     */
    private fun recordLogoutUid(uid: String) {
        val cache = loadRecords()
        if (containsUid(cache, uid)) {
            replaceUidRecord(cache, uid, uid)
            return
        }
        if (cache.length() < MAX_LOGOUT_RECORDS) {
            writeRecord(cache, uid)
            return
        }
        val oldUid = findOldestUid(cache)
        removeCacheEntry(oldUid)
        replaceUidRecord(cache, oldUid, uid)
    }

    private fun containsUid(array: JSONArray, uid: String): Boolean {
        (0 until array.length()).forEach { i ->
           val jsonObject = JsonUtils.getObject(array, i)
            val curUid = JsonUtils.getString(jsonObject, KEY_UID)
            if (uid == curUid) {
                return true
            }
        }
        return false
    }

    /**
     * Only the first matching entry is overwritten. When oldUid is absent, nothing is written or
     * saved.
     */
    private fun replaceUidRecord(array: JSONArray, oldUid: String, newUid: String) {
        var targetIndex: Int? = null
        for (i in 0 until array.length()) {
            val jsonObject = JsonUtils.getObject(array, i)
            val curUid = JsonUtils.getString(jsonObject,
                KEY_UID)
            if (oldUid == curUid) {
                targetIndex = i
                break
            }
        }
        targetIndex?.let {
            writeRecord(array, newUid, it)
        }
    }

    /**
     * With an index, JSONArray.put replaces that slot; without one, it appends. The whole array is
     * saved after every single write.
     */
    private fun writeRecord(array: JSONArray, uid: String, index: Int? = null) {
        try {
            val newItem = JSONObject()
            newItem.put(KEY_RECORD_TIME, System.currentTimeMillis())
            newItem.put(KEY_UID, uid)
            if (index != null) {
                array.put(index, newItem)
            } else {
                array.put(newItem)
            }
            saveRecords(array)
        } catch (e: JSONException) {
            ErrorLog.logError(e)
        }

    }

    /**
     * Takes the entry with the smallest record time, and the earliest position wins a tie. It is
     * called only on a full list, so the "" default is never returned there.
     */
    private fun findOldestUid(array: JSONArray): String {
        var oldestTime: Long = 0
        var oldestUid: String = ""
        (0 until array.length()).forEach { i ->
            val jsonObject = JsonUtils.getObject(array, i)
            val time = JsonUtils.getLong(jsonObject, KEY_RECORD_TIME)
            val curUid =  JsonUtils.getString(jsonObject, KEY_UID)
            if (i == 0 || time < oldestTime) {
                oldestTime = time
                oldestUid = curUid
            }
        }
        return oldestUid
    }

    private fun saveRecords(array: JSONArray) {
        val records = array.toString()
        CacheStore.put(KEY_RECORD_TIME_AND_UID, records, LOGOUT_CACHE_FILE)
    }

    /**
     * An empty or malformed stored list becomes an empty array. The next save then overwrites it,
     * and older snapshots are no longer tracked for eviction.
     */
    private fun loadRecords(): JSONArray {
        val records = CacheStore.get(KEY_RECORD_TIME_AND_UID, "", LOGOUT_CACHE_FILE)
        if (PsdkUtils.isEmpty(records)) {
            return JSONArray()
        }
        try {
            return JSONArray(records)
        } catch (e: JSONException) {
            // malformed records are discarded
        }
        return JSONArray()
    }

    private fun removeCacheEntry(oldUid: String) {
        CacheStore.remove(oldUid)
    }

    companion object {
        private const val KEY_UID = "key_uid"
        private const val KEY_RECORD_TIME = "key_record_time"
        private const val KEY_RECORD_TIME_AND_UID = "key_record_time_and_uid"
        private const val LOGOUT_CACHE_FILE = "com.velreren.passport.logout.cache"
        private const val MAX_LOGOUT_RECORDS = 3
    }
}
