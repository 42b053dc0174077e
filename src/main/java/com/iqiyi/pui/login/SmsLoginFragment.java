/*
 * Sets up the SMS login page on top of the shared phone form: it records itself as the current
 * login page, fills in the region and builds the protocol text. When hosted by
 * PhoneAccountActivity, it wires the protocol checkbox to that activity. A confirm click is
 * refused with a toast until the protocol is accepted under that host; otherwise it sends a click
 * event and falls through to the base SMS-code request. The other-ways view is bound to this
 * fragment, gets its activity results and is released with the view.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.pui.password2.BaseAccountFragment;
import com.iqiyi.pui.util.ResultCodeMapper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

import psdk.v.OWV;

/**
 * The SMS login page (also the register page): the phone gets a code and the code page logs in.
 */
public class SmsLoginFragment extends BaseAccountFragment {

    private IconSelectCheckBox protocolCheckBox;
    private OWV otherWayView;

    @Override
    protected int getLayoutId() {
        // Set as a side effect of supplying the layout, so the current page is recorded whenever
        // the layout is asked for.
        LoginManager.getInstance().setCurrentPage("LoginBySMSUI");
        return R.layout.psdk_login_sms;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView and showRegion look their views up in contentView, so it must be set before
        // they run.
        contentView = view;
        initView();
        showRegion();
        TextView protocolText = contentView.findViewById(R.id.psdk_tv_protocol);
        PhoneFormatter.buildDefaultProtocolText(activity, protocolText);
        protocolCheckBox = contentView.findViewById(R.id.psdk_cb_protocol_info);
        // Only this host gets the checkbox listener and select icon; under any other host the box
        // stays as inflated.
        if (activity instanceof PhoneAccountActivity) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity) activity).onCheckedChangeListener);
            ((PhoneAccountActivity) activity).initSelectIcon(protocolCheckBox);
        }
        otherWayView = contentView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        onPageEnter();
    }

    @Override
    protected void onConfirmClick() {
        // The protocol gate applies only under PhoneAccountActivity, and the checked state comes
        // from ConfigManager rather than from the checkbox itself.
        if (activity instanceof PhoneAccountActivity && !ConfigManager.getInstance().isProtocolChecked()) {
            ToastUtils.showToastAtView(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            return;
        }
        PingbackUtils.sendClick("get_sms", getRpage());
        super.onConfirmClick();
    }

    public IconSelectCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    // Page action 4 is the SMS login of the code page.
    @Override
    protected int getPageType() {
        return 4;
    }

    @Override
    protected int getPageCode() {
        // Maps page type 4 to the SMS request type that the base submit sends.
        return ResultCodeMapper.mapResultCode(getPageType());
    }

    @Override
    protected String getRpage() {
        return "sms_login";
    }

    @Override
    protected String getPageName() {
        return "LoginBySMSUI";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base handling, which takes the region picker's result on request code 0,
        // so that third-party login results also reach the other-ways view.
        otherWayView.onThirdPartyActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null if onViewCreated never ran for this instance.
        if (otherWayView != null) {
            otherWayView.release();
        }
    }
}
