/*
 * Base fragment that stores its host context on attach, then inflates the subclass's layoutId and
 * passes the new view to initView before returning it. Subclasses therefore only supply a layout
 * and their view wiring.
 */
package com.iqiyi.pui.account.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.iqiyi.pui.account.PsdkNewAccountActivity

abstract class BaseAccountFragment : Fragment() {

    protected lateinit var mContext: Context

    protected var psdkActivity: PsdkNewAccountActivity? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
        // psdkActivity stays null unless the host is PsdkNewAccountActivity, and only this class
        // can set it.
        if (context is PsdkNewAccountActivity) {
            this.psdkActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, null).apply {
            initView(this)
        }
    }

    abstract val layoutId: Int
    abstract fun initView(view: View)

    companion object
}
