/*
 * Drives a RecyclerView of saved login accounts for switching between them and deleting them. Rows
 * come straight from dataList, and one trailing "add account" row is appended unless edit mode is
 * on or three or more accounts exist. Edit mode resets each bean's isUnderDelete and isChecked
 * flags and shows per-row checkboxes, whose changes feed selectedItems; every selection change
 * reports the count and last index to the presenter. deleteSelectedAccounts removes the selected
 * beans, pushes the list to the presenter, asks it to remove each token and then clears the
 * selection, so selectedItems must be filled before calling it. The account matching
 * currentLoginUserId is never added to selectedItems by any path here, and its row ignores clicks.
 */
package com.iqiyi.pui.account.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.passportsdk.utils.CommonUtils
import com.iqiyi.passportsdk.utils.ToastUtils
import com.iqiyi.pui.account.PsdkNewAccountActivity
import com.iqiyi.pui.account.adapter2.AccountViewHolder
import com.iqiyi.pui.account.presenter.AccountContract
import com.iqiyi.psdk.base.PBUtil
import com.iqiyi.psdk.base.bean.LoginInfoBean
import com.iqiyi.psdk.base.switchlogin.ResourceUrls
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView

/**
 * 切换账号Adapter
 */
class AccountListAdapter(
    private val activity: PsdkNewAccountActivity?,
    private val dataList: MutableList<LoginInfoBean>,
    private val presenter: AccountContract.Presenter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View types: ELASTIC_LAYOUT is an account row, ADD_ACCOUNT_BUTTON the trailing add row.
     */
    companion object {
        private const val ELASTIC_LAYOUT = 1
        private const val ADD_ACCOUNT_BUTTON = 2
    }

    private var isInEditMode = false
    /**
     * Read once at construction and refreshed only in setAccounts; rows matching it are locked
     * against switching and deletion.
     */
    private var currentLoginUserId: String = PBUtil.getUserId()
    /**
     * A set, so selecting the same bean twice keeps one entry, with membership following
     * LoginInfoBean equality.
     */
    private val selectedItems = HashSet<LoginInfoBean>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder only returns AccountViewHolder subclasses.
        bindHolder(holder as AccountViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * Any viewType other than ELASTIC_LAYOUT produces the add row.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return when (viewType) {
            ELASTIC_LAYOUT -> {
                AccountItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.psdk_item_switch_account, parent, false
                    )
                )
            }
            else -> {
                AddAccountViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.psdk_item_add_other_account, parent, false
                    )
                )
            }
        }
    }

    fun bindHolder(holder: AccountViewHolder, position: Int) {
        // The add row has no data behind it, so it receives an empty bean.
        when (holder) {
            is AccountItemViewHolder -> holder.bindItem(dataList[position], position)
            else -> holder.bindItem(LoginInfoBean(), position)
        }
    }

    override fun getItemCount(): Int {
        // Example: two accounts outside edit mode give 3 rows, the last being the add row; three
        // accounts give 3 rows and no add row.
        return if (isInEditMode || hasMaxAccounts()) {
            dataList.size
        } else {
            dataList.size + 1
        }
    }

    fun getItems(): MutableList<LoginInfoBean> {
        return dataList
    }

    // 账号数量达到上限时不再显示添加账号入口
    private fun hasMaxAccounts(): Boolean {
        // Three accounts is the cap for offering the add row.
        return dataList.size >= 3
    }

    /**
     * 获取Item类型
     * 删除账号时 都显示种类为不可添加账号的布局
     */
    override fun getItemViewType(position: Int): Int = when {
        // In edit mode every position is an account row; getItemCount drops the extra row then
        // too.
        isInEditMode -> ELASTIC_LAYOUT
        // The position one past the last account is the add row.
        dataList.size == position -> ADD_ACCOUNT_BUTTON
        else -> ELASTIC_LAYOUT
    }

    /**
     * 设置是否为编辑模式
     */
    fun setEditMode(boolean: Boolean) {
        // Returning early avoids unchecking every bean and rebinding when the mode does not
        // change.
        if (isInEditMode == boolean) return
        isInEditMode = boolean
        for (loginInfoBean in dataList) {
            loginInfoBean.isUnderDelete = isInEditMode
            loginInfoBean.isChecked = false
        }
        // Leaving edit mode empties the selection and reports zero to the presenter; entering it
        // leaves selectedItems untouched.
        if (!isInEditMode) {
            selectedItems.clear()
            postSelectionChange()
        }
        notifyDataSetChanged()
    }

    /**
     * 设置所有Item是否选中
     */
    fun setAllSelected(boolean: Boolean) {
        for (loginInfoBean in dataList) {
            loginInfoBean.isChecked = boolean
        }
        notifyDataSetChanged()
        // The current account's bean is also flagged checked, but it stays out of selectedItems
        // and bindItem shows its box unchecked, so three accounts with one current give a count of
        // 2.
        if (boolean) {
            // 过滤掉当前登陆账号
            dataList.forEach {
                if (it.userId != currentLoginUserId) {
                    selectedItems.add(it)
                }
            }
        } else {
            selectedItems.clear()
        }
        postSelectionChange()
    }

    /**
     * 删除除当前登录账号外的所有账号
     */
    fun deleteOtherAccounts() {
        // Selects every non-current account and deletes at once, without going through edit mode.
        dataList.forEach {
            if (it.userId != currentLoginUserId) {
                selectedItems.add(it)
            }
        }
        deleteSelectedAccounts()
    }

    /**
     * 返回选中的Item个数
     */
    fun getSelectedCount(): Int {
        return selectedItems.size
    }

    /**
     * 删除选中账号
     */
    fun deleteSelectedAccounts() {
        // Only the flag is cleared, so beans keep isUnderDelete; bindItem checks isInEditMode
        // first, so checkboxes hide, and the add row returns if fewer than three accounts remain.
        isInEditMode = false
        dataList.removeAll(selectedItems)
        notifyDataSetChanged()

        if (null != activity) {
            activity.getBottomTipView()?.apply {
                // The bottom tip is hidden once one account or none remains.
                visibility = if (dataList.size <= 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
        presenter.updateDataList(dataList)
        // selectedItems still holds the removed beans here; clearing waits until their tokens have
        // been sent.
        deleteSelectedFromServer()
        selectedItems.clear()
    }

    /**
     * 逐个移除选中的账号并提示删除成功
     */
    private fun deleteSelectedFromServer() {
        // One presenter call per selected token; the toast appears once even when nothing was
        // selected.
        selectedItems.forEach { loginInfoBean ->
            presenter.removeAccount(loginInfoBean.userToken)
        }
        ToastUtils.showToast(activity, R.string.psdk_delete_success)
    }

    private fun switchToAccount(loginInfoBean: LoginInfoBean) {
        presenter.switchAccount(loginInfoBean.userToken)
    }

    private fun openAddAccount() {
        // The add row hands control back through the presenter's onCancel.
        presenter.onCancel()
    }

    /**
     * 重设Adapter数据源
     */
    fun setAccounts(accounts: List<LoginInfoBean>) {
        dataList.clear()
        dataList.addAll(accounts)
        // Re-read so the locked row follows whichever user is now logged in.
        currentLoginUserId = PBUtil.getUserId()
        notifyDataSetChanged()
    }

    /**
     * 最后一个Item索引号
     */
    private fun getLastIndex(): Int {
        // Returns -1 when the list is empty.
        return dataList.size - 1
    }

    /**
     * 添加到选中的Item列表中
     */
    private fun addToSelection(loginInfoBean: LoginInfoBean) {
        selectedItems.add(loginInfoBean)
        postSelectionChange()
    }

    /**
     * 从选中的Item列表中移除
     */
    private fun removeFromSelection(loginInfoBean: LoginInfoBean) {
        selectedItems.remove(loginInfoBean)
        postSelectionChange()
    }

    /**
     * 通知选中数量变化
     */
    private fun postSelectionChange() {
        // Example: three accounts with two selected reports (2, 2).
        presenter.updateProgress(selectedItems.size, getLastIndex())
    }

    /**
     * 切换账号Item
     */
    inner class AccountItemViewHolder(itemView: View) : AccountViewHolder(itemView) {
        /**
         * requireViewById throws if the inflated layout lacks the id.
         */
        private val userImage: QiyiDraweeView = ViewCompat.requireViewById(itemView, R.id.psdk_user_icon)
        private val littleMarker: View = ViewCompat.requireViewById(itemView, R.id.psdk_show_little_circle)
        private val nickName: TextView = ViewCompat.requireViewById(itemView, R.id.psdk_show_nickname)
        private val phoneNum: TextView = ViewCompat.requireViewById(itemView, R.id.psdk_show_phonenum)
        private val vipLevelIcon: QiyiDraweeView = ViewCompat.requireViewById(itemView, R.id.psdk_show_vip_level)
        private val curLoginTag: TextView = ViewCompat.requireViewById(itemView, R.id.psdk_show_cur_login)
        private val deleteCheckBox: CheckBox = ViewCompat.requireViewById(itemView, R.id.psdk_switch_bottom_layout)
        private val notAllowDeleteTip = ViewCompat.requireViewById<FrameLayout>(itemView, R.id.phone_book_info_mask)

        override fun bindItem(loginInfoBean: LoginInfoBean, position: Int) {
            // True for the logged-in account's row: marker and tag shown, clicks and deletion
            // disabled.
            val isSelectPosition = currentLoginUserId == loginInfoBean.userId
            userImage.apply {
                val imageUrl = loginInfoBean.userIconUrl
                setImageURI(imageUrl)
            }

            littleMarker.apply {
                visibility = if (isSelectPosition) View.VISIBLE else View.GONE
            }
            nickName.apply {
                text = loginInfoBean.userNickname
            }
            phoneNum.apply {
                val userId = loginInfoBean.userId
                text = userId
            }
            // With a VIP level the icon is shown and the nickname gets a 24dp end margin to leave
            // room for it, otherwise 6dp; marginEnd needs API 17.
            if (!CommonUtils.isEmpty(loginInfoBean.userVipLevel)) {
                // set vip image url
                val vipImage = ResourceUrls.getVipLevelIconUrl()
                vipLevelIcon.visibility = View.VISIBLE
                vipLevelIcon.setImageURI(vipImage)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    (nickName.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                        CommonUtils.dp2px(24f)
                }
            } else {
                vipLevelIcon.visibility = View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    (nickName.layoutParams as ViewGroup.MarginLayoutParams).marginEnd =
                        CommonUtils.dp2px(6f)
                }
            }

            curLoginTag.visibility = if (isSelectPosition) View.VISIBLE else View.GONE
            // Listeners are reset on every bind because holders are recycled and each listener
            // captures this bean and position.
            itemView.setOnClickListener {
                if (isSelectPosition) {
                    return@setOnClickListener
                }
                if (isInEditMode) {
                    // Changing the box fires its change listener, which updates selectedItems; the
                    // bean flag keeps the state across rebinds.
                    val newCheckState = !deleteCheckBox.isChecked
                    deleteCheckBox.isChecked = newCheckState
                    dataList[position].isChecked = newCheckState
                } else {
                    switchToAccount(loginInfoBean)
                }
            }
            // The row is disabled for the current account, and the click handler also returns
            // early for it.
            itemView.isEnabled = !isSelectPosition
            notAllowDeleteTip.apply {
                visibility = if (isSelectPosition && isInEditMode)
                    View.VISIBLE else View.GONE
            }
            itemView.setOnLongClickListener {
                // A long press outside edit mode calls setSwitchEnabled(true) on the presenter and
                // consumes the event; in edit mode it is not consumed.
                return@setOnLongClickListener if (!isInEditMode) {
                    presenter.setSwitchEnabled(true)
                    true
                } else {
                    false
                }
            }
            // Attached before the isChecked assignments below, so those assignments call it
            // whenever they change the state, keeping selectedItems in step with the bean's flag
            // on rebind.
            deleteCheckBox.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                // 当前登录用户是不允许删除的
                if (isSelectPosition) {
                    return@setOnCheckedChangeListener
                }
                if (isChecked) {
                    addToSelection(loginInfoBean)
                } else {
                    removeFromSelection(loginInfoBean)
                }
            }
            // In edit mode the box shows only for beans flagged isUnderDelete, and the current
            // account's box is always unchecked.
            if (isInEditMode) {
                // 设置删除CheckBox是否显示
                deleteCheckBox.visibility = if (loginInfoBean.isUnderDelete) View.VISIBLE else View.GONE
                deleteCheckBox.isChecked = if (isSelectPosition) false else loginInfoBean.isChecked
            } else {
                deleteCheckBox.visibility = View.GONE
                deleteCheckBox.isChecked = false
            }
        }
    }

    /**
     * 添加账号Item
     */
    inner class AddAccountViewHolder(itemView: View) : AccountViewHolder(itemView) {

        override fun bindItem(loginInfoBean: LoginInfoBean, position: Int) {
            // Tapping the add row starts the add-account flow.
            itemView.setOnClickListener {
                openAddAccount()
            }
        }
    }
}
