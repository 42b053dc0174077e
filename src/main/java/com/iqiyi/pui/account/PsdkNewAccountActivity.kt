/*
 * Hosts the switch-account screen: onCreate inflates the layout, sets up the skinned title bar and
 * status bar, then attaches one SwitchAccountFragment under the tag "PsdkSwitchAccountPage: ". The
 * fragment reaches back through getTitleView and getTopRightTv to set the title text and drive the
 * top-right manage button. The back key is offered to that fragment first, found by the same tag.
 * Skin views registered in initStatusBar are unregistered in onDestroy under the matching key.
 */
package com.iqiyi.pui.account

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.iqiyi.pui.account.adapter.SwitchAccountFragment
import com.velreren.baselib.immersion.ImmersionBar
import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.base.AccountBaseActivity
import org.velreren.video.qyskin.QYSkinManager
import org.velreren.video.qyskin.view.SkinStatusBar
import org.velreren.video.router.annotation.RouterMap
import psdk.otherlogin.PSTB

/**
 * 新账号中心页面，组合 TitleBar 与 SwitchAccountFragment。
 */
@RouterMap(registry = ["103_700"], value = "iqiyi://router/passport_new")
class PsdkNewAccountActivity : AccountBaseActivity() {

    companion object

    /**
     * Assigned only in initTitleBar, so calling getTitleView or initStatusBar before it throws an
     * uninitialized-property exception.
     */
    private lateinit var skinTitleBar: PSTB
    private lateinit var topRightTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.psdk_new_account_activity)
        // initTitleBar must come before initStatusBar, because initStatusBar reads skinTitleBar.
        initTitleBar()
        initStatusBar()
        addSwitchFragment()
    }

    private fun addSwitchFragment() {
        // The tag check stops a second fragment being added when the activity is recreated and the
        // fragment manager has already restored the old one.
        if (supportFragmentManager.findFragmentByTag("PsdkSwitchAccountPage: ") == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.psdk_new_layout, SwitchAccountFragment.newInstance(), "PsdkSwitchAccountPage: ")
                .commit()
        }
    }

    private fun initTitleBar() {
        skinTitleBar = ActivityCompat.requireViewById(this, R.id.skin_title_bar)
        topRightTv = skinTitleBar.rightTv
        topRightTv.setTextColor(ContextCompat.getColor(this, R.color.base_level1_CLR))
        // The logo works as a back button and closes the whole screen.
        skinTitleBar.logoView.setOnClickListener { finish() }
    }

    fun getTitleView(): TextView = skinTitleBar.titleView

    fun getTopRightTv(): TextView = topRightTv

    // The tip under the list about managing the saved accounts.
    fun getBottomTipView(): TextView? = findViewById(R.id.psdk_switch_bottom_tip)

    /**
     * Both the status bar and the title bar are switched to the 2020 style and registered under
     * one key, which releaseSkin later passes to unregister.
     */
    private fun initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_mask).init()
        val statusBar = ActivityCompat.requireViewById<SkinStatusBar>(this, R.id.status_bar_mask)
        statusBar.setNeedUI2020(true)
        skinTitleBar.setNeedUI2020(true)
        QYSkinManager.getInstance().register("PsdkNewAccountActivity: ", statusBar)
        QYSkinManager.getInstance().register("PsdkNewAccountActivity: ", skinTitleBar)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragment = supportFragmentManager.findFragmentByTag("PsdkSwitchAccountPage: ")
            // handleBackPress returns true only when it has just left edit mode, so a first back
            // press exits edit mode and a second one falls through to the default handling.
            if (fragment is SwitchAccountFragment && fragment.handleBackPress()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseSkin()
    }

    private fun releaseSkin() {
        ImmersionBar.with(this).destroy()
        QYSkinManager.getInstance().unregister("PsdkNewAccountActivity: ")
    }
}
