/*
 * Keeps a persisted list of earlier logged-in accounts for switching, stored as one JSON array
 * string in CacheStore. addUser and removeUser each load the whole list through loadRecords,
 * change it in memory and write it all back through saveRecords, so the JSON keys in those two
 * methods must stay the same. addUser keeps one entry per userId and at most three entries.
 * quitAndSaveOptKey fetches an opt_key for the outgoing user and stores it through addUser.
 */
package com.iqiyi.psdk.base.switchlogin

import com.iqiyi.passportsdk.api.callback.PassportCallback
import com.iqiyi.passportsdk.callback.DataCallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.JsonUtils
import com.iqiyi.psdk.base.PBUtil
import com.iqiyi.psdk.base.bean.LoginInfoBean
import com.iqiyi.psdk.base.cache.CacheStore
import com.iqiyi.psdk.base.command.NetworkHelper
import org.json.JSONArray
import org.json.JSONObject

class SwitchLoginHelper {

    companion object {

        @JvmField
        val instance = this

        /**
         * Held only in memory: it starts false on each process start and is not saved with the
         * records.
         */
        private var enabled = false

        fun setEnabled(flag: Boolean) {
            this.enabled = flag
        }

        fun isEnabled(): Boolean = enabled


        /**
         * 当前已经登录成功，将用户信息存储到本地
         * @param userInfo 用户信息
         * @param token 凭证
         * @param expire 过期时间戳
         */
        fun addUser(
            userInfo: UserInfo,
            token: String,
            expire: Long,
            isFromOuterCall: Boolean = false,
        ) {
            val dataList = loadRecords()
            // With nothing stored, the user goes in with the current time as addTime, and the
            // duplicate and size checks are skipped.
            if (dataList.isEmpty()) {
                insertRecord(dataList, userInfo, token, expire, isFromOuterCall, System.currentTimeMillis())
                DebugLog.log("PsdkSwitchLoginHelper: ", " dataList is empty , so add current userInfo")
                return
            }


            // Without a userId there is nothing to match on, so nothing is stored.
            val userId = userInfo.loginResponse?.userId ?: return
            // Defaults to now; it is replaced below by the existing entry's addTime unless the
            // call is an outer one.
            var oldAddTime = System.currentTimeMillis()
            val oldIterator = dataList.iterator()
            while (oldIterator.hasNext()) {
                val old = oldIterator.next()
                if (old.userId == userId) {
                    if (!isFromOuterCall) {
                        oldAddTime = old.addTime
                    }
                    // Every entry with this userId is dropped, so this user ends up with a single
                    // entry after the insert.
                    oldIterator.remove()
                }
            }

            // Caps the list at three: when three other entries remain, they are sorted newest
            // addTime first and the oldest is dropped. For example, A(100), B(300) and C(200) sort
            // to B, C, A; A is removed, and the new user joins B and C. The sort also changes the
            // saved order.
            if (dataList.size >= 3) {
                if (dataList.size > 1) {
                    dataList.sortWith { o1, o2 -> compareValues(o2.addTime, o1.addTime) }
                }
                //remove last item
                dataList.removeAt(dataList.size - 1)
                DebugLog.log("PsdkSwitchLoginHelper: ", " dataList exceed MAX_RECORD_COUNT , so remove last one")
            }

            // The removals above are saved only if insertRecord builds a record; otherwise the
            // stored list stays as it was.
            insertRecord(dataList, userInfo, token, expire, isFromOuterCall, oldAddTime)

        }

        private fun insertRecord(
            dataList: MutableList<LoginInfoBean>,
            userInfo: UserInfo,
            token: String,
            expire: Long,
            isFromOuterCall: Boolean,
            oldAddTime: Long
        ) {
            val nextRecord = buildRecord(userInfo, token, expire, oldAddTime) ?: return

            // Outer calls place the new entry at the head of the list; other calls append it after
            // the remaining entries.
            if (isFromOuterCall) {
                //记录插入到列表头部
                dataList.add(0, nextRecord)
            } else {
                dataList.add(nextRecord)
            }
            saveRecords(dataList)
        }

        /**
         * 读取本地列表
         */
        fun loadRecords(): MutableList<LoginInfoBean> {
            val toLoadValue = readRawSwitchData()
            val list = ArrayList<LoginInfoBean>()

            // An empty stored value gives an empty list, which addUser treats as the first-user
            // case.
            if (PsdkUtils.isEmpty(toLoadValue)) return list

            // A parse failure is logged, and the entries read before it are still returned.
            try {
                val array = JSONArray(toLoadValue)
                val length = array.length()
                var i = 0
                while (i < length) {
                    val item = JsonUtils.getObject(array, i)
                    val userIcon = JsonUtils.getString(item, "user_icon")
                    val userName = JsonUtils.getString(item, "user_name")
                    val userVipLevel = JsonUtils.getString(item, "user_vip_level")
                    val userPhoneNum = JsonUtils.getString(item, "user_phone_num")
                    val userId = JsonUtils.getString(item, "user_id")
                    val userToken = JsonUtils.getString(item, "user_token")
                    val userAddTime = JsonUtils.getLong(item, "user_add_time")
                    val userExpire = JsonUtils.getLong(item, "user_expire_time")
                    list.add(
                        LoginInfoBean(
                            userIcon,
                            userName,
                            userPhoneNum,
                            userVipLevel,
                            userId,
                            userToken,
                            userAddTime,
                            userExpire
                        )
                    )
                    i++
                }
            } catch (e: Exception) {
                ErrorLog.logError(e)
            }
            return list
        }

        private fun buildRecord(
            info: UserInfo?,
            token: String,
            expire: Long,
            oldAddTime: Long
        ): LoginInfoBean? {
            info ?: return null
            val response = info.loginResponse ?: return null
            // Ends as the level of the last entry whose v_type passes isVipType and whose surplus
            // parses above 0, and stays empty if none does. For example, matching entries with
            // levels 3 and then 5 give 5.
            var vipLevel = ""
            response.mVipList?.forEach {
                if (PBUtil.isVipType(it.v_type) && PsdkUtils.parseInt(it.surplus) > 0) {
                    vipLevel = it.level
                }
            }
            val userIcon = response.icon
            val userName = response.uname
            val userPhone = response.phone
            val userId = response.userId
            // addTime comes from the caller rather than the clock, so addUser decides whether an
            // existing user keeps its original time.
            return LoginInfoBean(
                userIcon,
                userName,
                userPhone,
                vipLevel,
                userId,
                token,
                oldAddTime,
                expire
            )
        }


        /**
         * 存储列表信息到本地
         */
        fun saveRecords(dataList: List<LoginInfoBean>) {
            val array = JSONArray()
            for (item in dataList) {
                val obj = JSONObject()
                JsonUtils.put(obj, "user_icon", item.userIconUrl)
                JsonUtils.put(obj, "user_name", item.userNickname)
                JsonUtils.put(obj, "user_vip_level", item.userVipLevel)
                JsonUtils.put(obj, "user_phone_num", item.userPhoneNum)
                JsonUtils.put(obj, "user_id", item.userId)
                JsonUtils.put(obj, "user_token", item.userToken)
                JsonUtils.put(obj, "user_add_time", item.addTime)
                JsonUtils.put(obj, "user_expire_time", item.expireTime)
                array.put(obj)
            }

            // Overwrites the whole stored array; the keys here must match those read in
            // loadRecords.
            CacheStore.putValue("psdk_switch_key", array.toString(), "com.velreren.video.psdk.switch")
        }

        private fun readRawSwitchData(): String {
            return CacheStore.getValue("psdk_switch_key", "", "com.velreren.video.psdk.switch")
        }

        fun removeUser(userInfo: UserInfo) {
            // Removes every entry with this userId; with no userId or an empty list, nothing is
            // written.
            val userId = userInfo.loginResponse?.userId ?: return

            val dataList = loadRecords()
            if (dataList.isEmpty()) return

            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                if (value.userId == userId) {
                    iterator.remove()
                }
            }
            saveRecords(dataList)
        }


        fun quitAndSaveOptKey(lastUserInfo: UserInfo, callback: PassportCallback<String?>?) {

            val cookieQencry = lastUserInfo.loginResponse.cookie_qencry

            // The cookie value is exchanged for an opt_key and an expire time, which are stored as
            // this user's token and expiry. isFromOuterCall stays false, so an existing entry
            // keeps its addTime.
            NetworkHelper.getInstance().queryCookie(cookieQencry, object : DataCallback<JSONObject?> {
                override fun onSuccess(result: JSONObject?) {
                    val optKey = JsonUtils.getString(result, "opt_key")
                    val expire = JsonUtils.getLong(result, "expire")
                    addUser(lastUserInfo, optKey, expire)
                    // Success is reported with an empty string once addUser has run, whether or
                    // not a record was actually stored.
                    callback?.onSuccess("")
                }

                override fun onFailed(code: String?, log: String?) {
                    DebugLog.log("PsdkSwitchLoginHelper: ", "quitOldUserAndSaveOptKey failed : $log")
                    // Failures and network errors both reach the callback as onFailed(null), so
                    // the caller cannot tell them apart.
                    callback?.onFailed(null)
                }

                override fun onNetworkError(e: Throwable?) {
                    DebugLog.log("PsdkSwitchLoginHelper: ", "quitOldUserAndSaveOptKey on net error")
                    callback?.onFailed(null)
                }

            })
        }


    }
}
