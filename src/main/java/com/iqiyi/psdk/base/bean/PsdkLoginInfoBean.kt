/*
 * Holds one cached account's display and login details, with a hash built from userId alone and an
 * equality check that compares every field. Two beans with the same userId but different tokens or
 * times therefore share a hash bucket yet stay unequal, which keeps hashing consistent with
 * equals.
 */
package com.iqiyi.psdk.base.bean

import android.os.Build
import java.util.Objects

data class LoginInfoBean(val userIconUrl: String = "", val userNickname: String = "", val userPhoneNum: String = "", val userVipLevel: String = "", val userId: String = "",  var userToken:String = "", var addTime:Long = 0, var expireTime:Long = 0, var isUnderDelete:Boolean = false, var isChecked:Boolean = false) {

    override fun hashCode(): Int {
        // For a non-null String, Objects.hashCode returns the same value as userId.hashCode(), so
        // both branches give one result on every API level.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) Objects.hashCode(userId) else userId.hashCode()
    }


    /**
     * The javaClass comparison rejects null and objects of any other class before the cast below.
     * The checks then match all ten constructor properties, including the mutable token, times and
     * flags.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LoginInfoBean

        if (userIconUrl != other.userIconUrl) return false
        if (userNickname != other.userNickname) return false
        if (userPhoneNum != other.userPhoneNum) return false
        if (userVipLevel != other.userVipLevel) return false
        if (userId != other.userId) return false
        if (userToken != other.userToken) return false
        if (addTime != other.addTime) return false
        if (expireTime != other.expireTime) return false
        if (isUnderDelete != other.isUnderDelete) return false
        if (isChecked != other.isChecked) return false

        return true
    }


}
