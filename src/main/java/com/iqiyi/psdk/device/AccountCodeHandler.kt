/*
 * Turns two server response codes into UI actions on a PBActivity and returns true only when it
 * acted. P00950 opens page 6105. P00951 logs an event and shows a two-button dialog with the
 * server message, where confirm runs the given callback or opens page 6104. Nothing is handled,
 * and false is returned, once the activity is no longer alive.
 */
package com.iqiyi.psdk.device

import android.view.View
import com.iqiyi.passport.dialog.DialogHelper
import com.iqiyi.psdk.res.PassportResources
import com.iqiyi.psdk.base.command.ActionCallback
import com.iqiyi.psdk.base.switchlogin.EventTracker
import com.iqiyi.psdk.base.switchlogin.PsdkUtils
import org.velreren.android.video.ui.account.base.PBActivity

class AccountCodeHandler(private val activity: PBActivity) {
    fun handleCode(code: String?, message: String?): Boolean {
        return handleCodeWithCallback(code, message, null)
    }

    /**
     * Behaves exactly like handleCode, with no callback.
     */
    fun handleSecondVerify(code: String?, message: String?): Boolean {
        return handleCode(code, message)
    }

    /**
     * Any other code, including null, returns false so the caller can handle it.
     */
    fun handleCodeWithCallback(code: String?, message: String?, callback: ActionCallback?): Boolean {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return false
        }
        if ("P00950" == code) {
            jumpToPage6105()
            return true
        }
        if ("P00951" == code) {
            EventTracker.trackEvent("viplgctrl_fbd")
            DialogHelper.showTwoButtonDialogCss(
                activity, "", message,
                activity.getString(PassportResources.StringRes.psdk_btn_cancel),
                EmptyClickListener,
                activity.getString(PassportResources.StringRes.psdk_account_primarydevice_chg_account),
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (callback != null) {
                            callback.onCallback()
                        } else {
                            jumpToPage6104()
                        }
                    }
                }, "")
            return true
        }
        return false
    }

    /**
     * The alive check is repeated because jumps can run later, for example from a dialog click
     * after the activity has finished.
     */
    private fun jumpToPage6105() {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return
        }
        activity.jumpToPageId(6105, true, false, null)
    }

    private fun jumpToPage6104() {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return
        }
        activity.jumpToPageId(6104, true, false, null)
    }

    /**
     * A single shared listener, so the cancel button runs no code of its own.
     */
    private object EmptyClickListener: View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

}
