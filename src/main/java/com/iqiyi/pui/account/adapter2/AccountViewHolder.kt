/*
 * Base RecyclerView holder whose subclasses fill their row view from one LoginInfoBean and its
 * adapter position.
 */
package com.iqiyi.pui.account.adapter2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.psdk.base.bean.LoginInfoBean

abstract class AccountViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * bind item data
     */
    abstract fun bindItem(item: LoginInfoBean, position: Int)
}
