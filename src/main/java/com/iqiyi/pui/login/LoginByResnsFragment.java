/*
 * Relogin page of the full-screen host. It fills in the stored account name and last avatar, then
 * keeps the page only when the last login type is WeChat (29) or QQ (4) and the other-ways view
 * says that login is available, labelling the submit button for it. Once the protocol is accepted,
 * a submit click starts that login on the other-ways view, which also receives activity results
 * and is released with the view. The switch link and any unsupported type open the login page.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.page.BaseAccountPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

import psdk.otherlogin.PDV;
import psdk.v.OWV;

/**
 * Log in again with the last social account (WeChat 29 or QQ 4, the last login type); any other
 * type, or that login not available here, goes on to the login page.
 */
public class LoginByResnsFragment extends BaseAccountPage implements View.OnClickListener {
    private TextView submitButton;
    private IconSelectCheckBox protocolCheckBox;
    private OWV otherWayView;
    private int loginWay;

    @Override
    protected int getLayoutId() {
        // Marks this as the current login page as soon as the layout is requested, before the view
        // is built.
        LoginManager.getInstance().setCurrentPage("LoginByResnsUI");
        return R.layout.psdk_login_resns;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        PhoneFormatter.buildDefaultProtocolText(activity, (TextView) view.findViewById(R.id.psdk_tv_protocol));
        protocolCheckBox = view.findViewById(R.id.psdk_cb_protocol_info);
        // Only PhoneAccountActivity hosts wire the checkbox to the activity's listener and icon,
        // which matches the protocol check in onClick.
        if (activity instanceof PhoneAccountActivity) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) activity).onCheckedChangeListener);
            ((PhoneAccountActivity) activity).initSelectIcon(protocolCheckBox);
        }
        submitButton = view.findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        view.findViewById(R.id.tv_chg_login).setOnClickListener(this);
        otherWayView = view.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        fillUserInfo(view);
        onPageEnter();
    }

    private void fillUserInfo(View view) {
        UserInfo userInfo = PassportManager.getUserInfo();
        ((TextView) view.findViewById(R.id.tv_relogin_name)).setText(userInfo.getUserAccount());
        PDV avatarView = view.findViewById(R.id.phone_avatar_icon);
        // Without a last icon, the default login image is shown.
        if (!PsdkUtils.isEmpty(userInfo.getLastIcon())) {
            avatarView.setImageURI(userInfo.getLastIcon());
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        // The stored last login type is read as a number: "29" keeps the WeChat button and "4"
        // keeps the QQ one.
        loginWay = PsdkUtils.toInt(PassportPrefs.getLastLoginType());
        if (loginWay == 29 && otherWayView.isWxLoginAvailable()) {
            submitButton.setText(R.string.psdk_resns_wx);
        } else if (loginWay == 4 && otherWayView.isQqLoginAvailable()) {
            submitButton.setText(R.string.psdk_resns_qq);
        } else {
            // Any other type, or a way that isn't available, leaves for the login page before
            // onPageEnter runs.
            openLoginPage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_chg_login) {
            PingbackUtils.sendClick("psprt_other", getRpage());
            openLoginPage();
            return;
        }
        // Other hosts skip the protocol check. On PhoneAccountActivity an unchecked box shows the
        // tip at the checkbox and stops the click.
        if (activity instanceof PhoneAccountActivity && !ConfigManager.getInstance().isProtocolChecked()) {
            ToastUtils.showToastAtView(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            return;
        }
        PingbackUtils.sendClick("psprt_go2sns", getRpage());
        // The login action is reset to 0 before the third-party login starts.
        ConfigManager.getInstance().setLoginAction(0);
        // 29 starts WeChat; every other value starts QQ.
        if (loginWay == 29) {
            otherWayView.doWeixinLogin(activity, false);
        } else {
            otherWayView.doQqLogin(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The other-ways view gets every activity result, so the login it started can receive the
        // partner app's answer.
        otherWayView.onThirdPartyActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view was never set up.
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    protected String getRpage() {
        // rpage sent with this page's click events.
        return "re_sns_login";
    }

    @Override
    protected String getPageName() {
        return "LoginByResnsUI";
    }
}
