/*
 * Presenter for the account switch page that saves lists through AccountModel, runs switching and
 * removal through LoginApi, and reports results to an attached View2. Every view call is
 * null-safe, so nothing reaches the page before attachView or after detachView. Switch callbacks
 * hold the view only through a WeakReference, so a destroyed page is not kept alive and its
 * updates are dropped.
 */
package com.iqiyi.pui.account.presenter

import com.iqiyi.passportsdk.LoginApi
import com.iqiyi.passportsdk.api.callback.PassportCallback
import com.iqiyi.passportsdk.callback.DataCallback
import com.iqiyi.passportsdk.callback.LoginCallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.PingbackUtils
import com.iqiyi.psdk.base.CurrentUserHolder
import com.iqiyi.psdk.base.bean.LoginInfoBean
import com.iqiyi.psdk.base.switchlogin.PsdkUtils
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper
import com.iqiyi.psdk.base.thread.executor.TaskExecutor
import java.lang.ref.WeakReference
import org.velreren.android.video.ui.account.R

class AccountPresenter : AccountContract.Presenter {

    private var view: AccountContract.View2? = null

    private val model = AccountModel()

    /**
     * Reads the records through the model on every access instead of caching them.
     */
    val dataList: MutableList<LoginInfoBean>
        get() = model.getDataList()

    override fun switchAccount(optKey: String) {
        PingbackUtils.clickPingback("switchclick", "switchclick", "switchlg")
        // Without network info the call stops with a toast and never shows loading, so there is
        // nothing left to hide.
        if (PsdkUtils.getNetworkInfo(CurrentUserHolder.getAppContext()) == null) {
            view?.showToast(R.string.psdk_net_err)
            return
        }
        view?.showLoading()
        // The weak reference lets the page be collected while the request is pending; callbacks
        // then find null and do nothing.
        val viewRef = WeakReference(view)
        LoginApi.switchAccount(optKey, object : DataCallback<String?> {

            override fun onSuccess(data: String?) {
                // An empty token only hides loading; no toast and no login follow.
                if (PsdkUtils.isEmpty(data)) {
                    viewRef.get()?.hideLoading()
                    return
                }
                val info = CurrentUserHolder.getUserInfo()
                loginWithToken(data, info)
                // The success toast appears as soon as token login starts; SwitchCallback later
                // hides loading or reports failure.
                viewRef.get()?.showToast(R.string.psdk_change_account_success)
            }

            override fun onFailed(code: String?, msg: String?) {
                viewRef.get()?.hideLoading()
                viewRef.get()?.finishPage()
            }

            override fun onNetworkError(tr: Throwable?) {
                viewRef.get()?.hideLoading()
                viewRef.get()?.showToast(R.string.psdk_net_err)
            }
        })
    }

    private fun loginWithToken(token: String?, info: UserInfo) {
        if (PsdkUtils.isEmpty(token)) return
        SwitchLoginHelper.setEnabled(true)
        // The reference is taken from the current view, so if the page has already detached,
        // SwitchCallback holds null and only the pingback runs.
        val reference = WeakReference(view)
        CurrentUserHolder.loginByToken(token, SwitchCallback(reference))
    }

    override fun onCancel() {
        view?.finishPage()
    }

    override fun updateDataList(dataList: MutableList<LoginInfoBean>) {
        model.saveDataList(dataList)
    }

    override fun setSwitchEnabled(enabled: Boolean) {
        view?.showSwitch(enabled)
    }

    override fun updateProgress(progress: Int, total: Int) {
        view?.showProgress(progress, total)
    }

    override fun removeAccount(optKey: String) {
        // Removal is queued on TaskExecutor, and nothing is reported back to the view.
        TaskExecutor.execute(SignOutTask(optKey))
    }

    private class SignOutTask constructor(private val optKey: String) : Runnable {

        override fun run() {
            LoginApi.removeAccount(optKey)
        }
    }

    fun attachView(view: AccountContract.View2) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun refreshAccount(oldUserInfo: UserInfo) {
        // Success and failure both reload the records and show them, so the list refreshes
        // whatever the result; the returned string is ignored.
        model.refreshUser(oldUserInfo, object : PassportCallback<String?> {
            override fun onSuccess(t: String?) {
                onRefreshed(t)
            }

            override fun onFailed(e: Any?) {
                onRefreshed(null)
            }

            private fun onRefreshed(result: String?) {
                val list = SwitchLoginHelper.loadRecords()
                view?.showDataList(list)
            }
        })
    }

    /**
     * Nested rather than inner, so it keeps no presenter reference. Every reply hides loading,
     * failure also closes the page, and a network error shows a toast.
     */
    private class SwitchCallback constructor(private val viewRef: WeakReference<AccountContract.View2?>) : LoginCallback {

        override fun onSuccess() {
            PingbackUtils.showPingback("switchlgsc")
            viewRef.get()?.hideLoading()
        }

        override fun onFailed(code: String?, failMsg: String?) {
            viewRef.get()?.hideLoading()
            viewRef.get()?.finishPage()
        }

        override fun onNetworkError() {
            viewRef.get()?.hideLoading()
            viewRef.get()?.showToast(R.string.psdk_net_err)
        }
    }
}
