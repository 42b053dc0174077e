/*
 * Page offering other ways to finish a login that needs second verification: send SMS, scan from
 * the main device, WeChat, QQ, or the full login screen. bindViews wires each control to onClick.
 * onClick sends an rseat pingback for the choice, then either navigates to another page or starts
 * a third-party login through owv. The SMS and scan routes pass the phone from the shared
 * SecondVerifyHelper.verifyBean, which onDestroy clears along with releasing owv.
 */
package com.iqiyi.pui.login

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.iqiyi.passportsdk.utils.PingbackUtils
import com.iqiyi.pui.page.BaseAccountPage
import com.iqiyi.psdk.base.secondverify.SecondVerifyHelper
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import psdk.v.OWV

class SecondVerifyLoginPage : BaseAccountPage(), View.OnClickListener {

    /**
     * Created lazily on first use, when bindViews reads the availability flags, using whatever
     * activity is attached at that moment.
     */
    private val owv: OWV by lazy { OWV(activity) }

    override fun getLayoutId(): Int {
        return R.layout.psdk_layout_second_verify
    }

    override fun getPageName(): String {
        return "LoginBySecondVerifyPage: "
    }

    override fun getRpage(): String {
        return "viplgctrl"
    }

    private val pageFrom: Int
        get() = 61

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view
        readTransformData()
        bindViews(view)
        PingbackUtils.showPingback(rpage)
    }

    private fun readTransformData() {
        val transformData = activity?.transformData
        val bundle = transformData as? Bundle
    }

    /**
     * Each findViewById uses !!, so a layout missing any of these ids throws NullPointerException
     * here.
     */
    private fun bindViews(view: View) {
        //send sms
        view.findViewById<TextView>(R.id.psdk_tv_send_up_sms)!!.setOnClickListener(this)
        //scan
        view.findViewById<TextView>(R.id.psdk_tv_main_device_scan)!!.setOnClickListener(this)
        //login wechat
        val iv_wechat = view.findViewById<ImageView>(R.id.psdk_iv_login_wechat)!!
        // The WeChat and QQ icons are shown and clickable only when owv reports that login as
        // available; otherwise they are GONE and take no space.
        when (owv.isWxLoginAvailable) {
            true -> {
                iv_wechat.visibility = View.VISIBLE
                iv_wechat.setOnClickListener(this)
            }
            false -> {
                iv_wechat.visibility = View.GONE
            }
        }
        //login qq
        val iv_qq = view.findViewById<ImageView>(R.id.psdk_iv_login_qq)!!
        when (owv.isQqLoginAvailable) {
            true -> {
                iv_qq.visibility = View.VISIBLE
                iv_qq.setOnClickListener(this)
            }
            false -> {
                iv_qq.visibility = View.GONE
            }
        }
        //other login way
        view.findViewById<TextView>(R.id.psdk_tv_change_other_login)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.psdk_tv_send_up_sms -> {
                jumpToSendSms()
            }
            R.id.psdk_tv_main_device_scan -> {
                jumpToQrScan()
            }
            R.id.psdk_iv_login_wechat -> {
                loginByWechat()
            }
            R.id.psdk_iv_login_qq -> {
                loginByQq()
            }
            R.id.psdk_tv_change_other_login -> {
                openLiteAccount()
            }
        }
    }

    private fun openLiteAccount() {
        PingbackUtils.rseatPingback("viplgctrl_lg", rpage)
        LiteAccountActivity.show(activity, 1)
        // This activity finishes right after the lite login screen is shown, so going back does
        // not return here.
        activity?.finish()
    }

    private fun loginByQq() {
        PingbackUtils.rseatPingback("viplgctrl_qqclick", rpage)
        // The verify flag is set on owv before the QQ login starts; loginByWechat does the same.
        owv.setFromConLoginVerify(true)
        owv.doQqLogin(activity)
    }

    private fun loginByWechat() {
        PingbackUtils.rseatPingback("viplgctrl_wxclick", rpage)
        owv.setFromConLoginVerify(true)
        owv.doWeixinLogin(activity, false)
    }

    private fun jumpToQrScan() {
        PingbackUtils.rseatPingback("viplgctrl_qrclick", rpage)
        val bundle = Bundle()
        // Scan and SMS build the same bundle and differ only in the target page id; a missing
        // verifyBean stores a null phone number.
        bundle.putInt("psdk_key_page_from", pageFrom)
        bundle.putInt("page_action_vcode", 4)
        val verifyBean = SecondVerifyHelper.verifyBean
        bundle.putString("phoneNumber", verifyBean?.phone)
        activity?.jumpToPageId(6100, false, false, bundle)
    }

    private fun jumpToSendSms() {
        PingbackUtils.rseatPingback("viplgctrl_upsmsclick", rpage)
        val bundle = Bundle()
        bundle.putInt("psdk_key_page_from", pageFrom)
        bundle.putInt("page_action_vcode", 4)
        val verifyBean = SecondVerifyHelper.verifyBean
        bundle.putString("phoneNumber", verifyBean?.phone)
        activity?.jumpToPageId(6103, false, false, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        owv.release()
        // Clearing the shared bean means a later page cannot reuse this verification phone.
        SecondVerifyHelper.verifyBean = null
    }

    companion object {

        /**
         * Returns the class object so callers can name this page type without creating an
         * instance.
         */
        fun getPageClass(): Class<SecondVerifyLoginPage> {
            return SecondVerifyLoginPage::class.java
        }
    }
}
