package com.iqiyi.pui.account.presenter

import androidx.annotation.StringRes
import com.iqiyi.psdk.base.bean.LoginInfoBean
import com.iqiyi.pui.account.base.LoadingView

/**
 * Groups the view and presenter contracts for the account switching screen.
 */
class AccountContract {

    interface View2 : LoadingView {

        /**
         * @param dataList account list data
         */
        fun showDataList(dataList: MutableList<LoginInfoBean>)

        /**
         * @param enabled switch
         */
        fun showSwitch(enabled: Boolean)

        /**
         * @param id message string resource
         */
        fun showToast(@StringRes id: Int)

        /**
         * show progress
         */
        fun showProgress(progress: Int, total: Int)

        /**
         * AccountPresenter calls this when switching fails and when the user cancels.
         */
        fun finishPage()
    }

    interface Presenter {

        /**
         * save data list
         */
        fun updateDataList(dataList: MutableList<LoginInfoBean>)

        /**
         * @param optKey key of the account to switch to
         */
        fun switchAccount(optKey: String)

        /**
         * close page
         */
        fun onCancel()

        /**
         * @param enabled switch
         */
        fun setSwitchEnabled(enabled: Boolean)

        /**
         * AccountPresenter passes both values unchanged to View2.showProgress.
         */
        fun updateProgress(progress: Int, total: Int)

        /**
         * @param optKey key of the account to remove
         */
        fun removeAccount(optKey: String)
    }
}
