/*
 * Thin data layer over SwitchLoginHelper that loads and saves the stored switch-login records.
 * refreshUser hands the old user to quitAndSaveOptKey and reports through the given callback.
 */
package com.iqiyi.pui.account.presenter

import com.iqiyi.passportsdk.api.callback.PassportCallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.psdk.base.bean.LoginInfoBean
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper

class AccountModel {

    fun getDataList(): MutableList<LoginInfoBean> {
        return SwitchLoginHelper.loadRecords()
    }

    fun refreshUser(oldUserInfo: UserInfo, callback: PassportCallback<String?>) {
        SwitchLoginHelper.quitAndSaveOptKey(oldUserInfo, callback)
    }

    fun saveDataList(dataList: MutableList<LoginInfoBean>) {
        SwitchLoginHelper.saveRecords(dataList)
    }
}
