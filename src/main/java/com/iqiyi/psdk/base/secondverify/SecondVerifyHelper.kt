/*
 * Keeps one process-wide SecondVerifyBean: updateFromResponse replaces it when the response code
 * is a second-verify code and clears it for any other code, so verifyBean reflects only the latest
 * response passed in.
 */
package com.iqiyi.psdk.base.secondverify

import com.iqiyi.passportsdk.utils.JsonUtils
import org.json.JSONObject

object SecondVerifyHelper {

    @JvmField
    val instance = this

    var verifyBean: SecondVerifyBean? = null

    /**
     * 返回码为二次验证码时保存返回数据，否则清空
     */
    fun updateFromResponse(code: String?, response: JSONObject?) {
        if (!isSecondVerifyCode(code)) {
            verifyBean = null
            return
        }

        val uid = JsonUtils.getString(response, "uid")
        val uidEnc = JsonUtils.getString(response, "uid_enc")
        val phone = JsonUtils.getString(response, "phone")

        verifyBean = SecondVerifyBean(uid, uidEnc, phone)
    }

    fun isSecondVerifyCode(code: String?): Boolean {
        // Only these two exact strings count; null or any other code returns false.
        return code == "P00950" || code == "P00951"
    }

}
