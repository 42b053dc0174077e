/*
 * Lists the saved login accounts in a RecyclerView, backed by the presenter's dataList, and offers
 * a manage mode for deleting them. The host activity's top-right button toggles isEditing through
 * showSwitch, which shows the BottomDeleteView and the delete tip and puts the adapter into edit
 * mode. The presenter reports back through the View2 callbacks: showDataList, showProgress,
 * showLoading and finishPage. Delete and clear clicks first reset the edit UI and then hand the
 * deletion to the adapter. SwitchLoginHelper is enabled in finishPage and disabled in onDestroy.
 */
package com.iqiyi.pui.account.adapter

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.PingbackUtils
import com.iqiyi.passportsdk.utils.ToastUtils
import com.iqiyi.psdk.base.bean.LoginInfoBean
import com.iqiyi.psdk.base.switchlogin.SwitchLoginHelper
import com.iqiyi.pui.account.PsdkNewAccountActivity
import com.iqiyi.pui.account.base.BaseAccountFragment
import com.iqiyi.pui.account.presenter.AccountContract
import com.iqiyi.pui.account.presenter.AccountPresenter
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.basecore.widget.BottomDeleteView
import org.velreren.video.module.event.passport.UserTracker

/**
 * 切换账号 Fragment，支持账号列表的管理与删除。
 */
class SwitchAccountFragment : BaseAccountFragment(), AccountContract.View2, BottomDeleteView.OnDelClickListener {

    companion object {
        fun newInstance(): SwitchAccountFragment = SwitchAccountFragment()
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var bottomDeleteView: BottomDeleteView
    private lateinit var switchAdapter: AccountListAdapter
    /**
     * This flag decides the edit state: showSwitch and resetEditState write it, and
     * handleBackPress and showDataList read it.
     */
    private var isEditing = false
    private lateinit var delNotifyTipTv: TextView
    private var userTracker: UserTracker? = null
    /**
     * Attached in initView and detached only in onDestroy, so it outlives the view between
     * onDestroyView and onDestroy.
     */
    private val presenter = AccountPresenter()

    override val layoutId: Int = R.layout.psdk_layout_switch_account

    override fun initView(view: View) {
        recyclerView = ViewCompat.requireViewById(view, R.id.psdk_switch_recycle)
        bottomDeleteView = ViewCompat.requireViewById(view, R.id.psdk_switch_bottom_select)
        bottomDeleteView.setOnDelClickListener(this)
        // Starts with the bar hidden and its counter reset to 0 of 0.
        updateBottomBar(false)
        delNotifyTipTv = ViewCompat.requireViewById(view, R.id.psdk_del_notify_tips)
        presenter.attachView(this)
        switchAdapter = AccountListAdapter(psdkActivity, getAccounts(), presenter)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(DividerItemDecoration(mContext))
        recyclerView.adapter = switchAdapter
        psdkActivity?.getTopRightTv()?.setOnClickListener { toggleEditMode() }
        initUserTracker()
        psdkActivity?.getTitleView()?.text = "切换账号"
        // The manage button appears only with more than one account; for example, one saved
        // account hides it and two show it.
        updateRightTv(switchAdapter.getItems().size > 1, isEditing)
        PingbackUtils.sendPingback("switchlg")
    }

    private fun toggleEditMode() {
        showSwitch(!isEditing)
    }

    private fun initUserTracker() {
        // A refresh happens only when both user ids are present and they differ, so a change to or
        // from a null user, such as a logout, does nothing. stopTracking is called in
        // onDestroyView.
        userTracker = object : UserTracker() {
            override fun onCurrentUserChanged(newUser: UserInfo?, lastUser: UserInfo?) {
                val oldId = lastUser?.loginResponse?.userId
                val newId = newUser?.loginResponse?.userId
                if (oldId != null && newId != null && newId != oldId) {
                    // The previous user is passed, not the new one.
                    presenter.refreshAccount(lastUser)
                }
            }
        }
    }

    override fun showDataList(dataList: MutableList<LoginInfoBean>) {
        switchAdapter.setAccounts(dataList)
        // This uses the same more-than-one rule as initView, so deleting down to one account hides
        // the manage button.
        setRightTvVisible(dataList.size > 1)
        updateRightTvText(isEditing)
    }

    override fun showToast(resId: Int) {
        ToastUtils.showToast(psdkActivity, resId)
    }

    override fun finishPage() {
        SwitchLoginHelper.setEnabled(true)
        LiteAccountActivity.show(context, 60)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userTracker?.stopTracking()
    }

    private fun getAccounts(): MutableList<LoginInfoBean> = presenter.dataList

    override fun showSwitch(edit: Boolean) {
        isEditing = edit
        updateBottomBar(isEditing)
        switchAdapter.setEditMode(isEditing)
        // On entering or leaving edit mode, the button is made visible whatever the account count
        // is.
        setRightTvVisible(true)
        updateRightTvText(isEditing)
        setDelNotifyTipVisible(isEditing)
    }

    private fun updateRightTvText(editing: Boolean) {
        psdkActivity?.getTopRightTv()?.text = if (editing) "取消" else "管理"
    }

    override fun showProgress(selectedSize: Int, maxSize: Int) {
        // The presenter supplies both counts, and the bottom bar displays them.
        bottomDeleteView.updateNum(selectedSize, maxSize, true)
    }

    private fun updateBottomBar(show: Boolean) {
        if (!show) {
            // Resetting to 0 of 0 when hiding means the next edit session does not show a stale
            // selection count.
            bottomDeleteView.updateNum(0, 0, true)
        }
        bottomDeleteView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun setDelNotifyTipVisible(show: Boolean) {
        delNotifyTipTv.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun setRightTvVisible(show: Boolean) {
        psdkActivity?.getTopRightTv()?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onDeleteClick() {
        // With nothing selected, the click is ignored and edit mode stays on.
        if (switchAdapter.getSelectedCount() == 0) return
        // The fragment's edit UI is cleared before the adapter deletes.
        resetEditState()
        switchAdapter.deleteSelectedAccounts()
    }

    override fun onClearClick() {
        resetEditState()
        // Unlike onDeleteClick, there is no selection check, so this runs even when nothing is
        // selected.
        switchAdapter.deleteOtherAccounts()
    }

    private fun resetEditState() {
        isEditing = false
        updateBottomBar(false)
        setDelNotifyTipVisible(false)
        updateRightTvText(isEditing)
    }

    override fun onSelectAllClick() {
        switchAdapter.setAllSelected(true)
    }

    override fun onCancelSelectAllClick() {
        switchAdapter.setAllSelected(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        SwitchLoginHelper.setEnabled(false)
        presenter.detachView()
    }

    fun handleBackPress(): Boolean {
        if (isEditing) {
            showSwitch(false)
            return true
        }
        return false
    }

    /**
     * This sets the button's visibility and text separately, so visibility does not depend on
     * whether edit mode is on.
     */
    fun updateRightTv(showTop: Boolean, isEdit: Boolean) {
        psdkActivity?.getTopRightTv()?.visibility = if (showTop) View.VISIBLE else View.GONE
        updateRightTvText(isEdit)
    }

    override fun showLoading() {
        // The loading bar belongs to the host activity, and nothing is shown if the fragment is
        // detached from it.
        psdkActivity?.showLoginLoadingBar(null)
    }

    override fun hideLoading() {
        psdkActivity?.dismissLoadingBar()
    }
}
