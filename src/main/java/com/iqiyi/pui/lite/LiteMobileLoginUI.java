/*
 * Shows a one-tap mobile login page with the last account name, a protocol agreement checkbox and
 * a submit button that starts mobile authorization through the activity's third-login presenter.
 * Building the view picks one of two layouts, then wires the left switch button either to
 * fingerprint login, with a middle button for changing account, or directly to changing account.
 * The protocolChecked flag mirrors both the checkbox and the agreement held in ConfigManager.
 * Submit and fingerprint login do nothing but show a toast until it is true. Changing account
 * clears the mobile-login cache, opens the SMS login page and closes this one.
 */
package com.iqiyi.pui.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.login.router.ServiceRouter;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.EventReporter;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginChecker;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

/**
 * UI for mobile one-tap login
 */
public class LiteMobileLoginUI extends LiteBaseFragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView before initViews and showAccountName, which both look up child
     * views in it, so they must run after createView.
     */
    private View rootView;
    private IconSelectCheckBox protocolCheckBox;
    private TextView protocolView;
    private TextView reloginNameView;
    /**
     * Local copy of the agreement, loaded in restoreProtocolState and kept in step by the checkbox
     * listener; it gates submit and fingerprint login.
     */
    private boolean protocolChecked = false;

    public static void show(LiteAccountActivity activity) {
        LiteMobileLoginUI page = new LiteMobileLoginUI();
        page.showPage(activity, "LiteMobileLoginUI");
    }

    @Override
    protected int getPageType() {
        return 4;
    }

    protected View createView() {
        // Both layouts must provide the ids looked up below, because those lookups are used
        // without null checks, except for the checkbox.
        if (activity.isCenterView()) {
            return View.inflate(activity, R.layout.psdk_lite_login_mobile_land, null);
        }
        return View.inflate(activity, R.layout.psdk_lite_login_mobile, null);
    }

    @NonNull
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        rootView = createView();
        TextView changeView = (TextView) rootView.findViewById(R.id.psdk_change_left_tv);
        changeView.setOnClickListener(this);
        // When fingerprint login is available, the left button starts it and the middle button and
        // its divider are shown to take over the change-account action; otherwise the left button
        // changes account.
        if (FingerLoginHelper.isFingerLoginAvailable(activity)){
            changeView.setText(getString(R.string.psdk_login_by_finger));
            changeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fingerprint login is blocked until the protocol is agreed, and the toast is
                    // anchored to the checkbox.
                    if (protocolChecked) {
                        PingbackUtils.sendClick("", "Passport", getRpage());
                        FingerLoginHelper.startFingerLogin(activity, true, true);
                    }else{
                        ToastUtils.show(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                    }
                }
            });
            TextView changeSmsView = (TextView) rootView.findViewById(R.id.psdk_change_middle_tv);
            View btnLine = rootView.findViewById(R.id.psdk_change_middle_line);
            changeSmsView.setVisibility(View.VISIBLE);
            changeSmsView.setText(getString(R.string.psdk_change_account));
            btnLine.setVisibility(View.VISIBLE);
            changeSmsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccount();
                }
            });
            FingerLoginHelper.checkAndShowFingerLogin(this.activity, false);
        }else{
            changeView.setText(getString(R.string.psdk_change_account));
            changeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAccount();
                }
            });
        }
        // initViews must come before showAccountName because it assigns reloginNameView and
        // protocolView, which showAccountName writes to.
        initViews();
        showAccountName();
        LoginManager.getInstance().setLoginType(2);
        PingbackUtils.sendPage(getRpage());
        MobileLoginChecker.markPageShown();
        return wrapView(rootView);
    }

    private void initViews() {
        reloginNameView = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        TextView loginBtn = (TextView) rootView.findViewById(R.id.tv_submit);
        protocolView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        protocolCheckBox = (IconSelectCheckBox) rootView.findViewById(R.id.psdk_cb_protocol_info);
        // Runs after the checkbox is found so it shows the stored agreement, and before the
        // listener is attached so setting the box does not write the same value back to
        // ConfigManager.
        this.restoreProtocolState();
        if (this.protocolCheckBox != null) {
            this.protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Both branches update the field and ConfigManager together, so later reads of
                    // isProtocolAgreed see the user's choice.
                    if (checked) {
                        protocolChecked = true;
                        ConfigManager.getInstance().setProtocolAgreed(true);
                    } else {
                        protocolChecked = false;
                        ConfigManager.getInstance().setProtocolAgreed(false);
                    }
                }
            });
        }
        loginBtn.setOnClickListener(this);
        loginBtn.setEnabled(true);
    }

    /**
     * Shared by every change-account button: sends the click, clears cached mobile-login data,
     * shows the SMS login fragment, closes this page and sets the last-page marker to 0.
     */
    protected void changeAccount() {
        PingbackUtils.sendClick("", "Passport", getRpage());
        clearLoginCache();
        LiteSmsLoginFragment.show(activity);
        finishPage();
        ConfigManager.getInstance().setLastPage(0);
    }

    private void clearLoginCache() {
        MobileLoginChecker.clearCache();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            // Without agreement only a toast appears. With it, the click and login pingbacks are
            // sent, mobile authorization starts and the last-page marker is set to 0.
            if (protocolChecked) {
                EventTracker.sendClick("", "Passport", getRpage());
                PingbackUtils.sendLoginPingback(0);
                activity.getThirdLoginPresenter().mobileAuthorize(activity);
                ConfigManager.getInstance().setLastPage(0);
            } else {
                ToastUtils.show(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
            }
        }
    }

    /**
     * Fills the name view from LoginManager's last account, then builds the linked protocol text
     * into protocolView.
     */
    protected void showAccountName() {
        String lastLoginNameForShow = LoginManager.getInstance().getLastAccount();
        reloginNameView.setText(lastLoginNameForShow);
        this.buildProtocolText();
    }

    private void buildProtocolText(){
        PassportHelper.buildMobileLinkedProtocolText(this.activity, this.protocolView);
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void hideLoading() {
        activity.dismissLoadingBar();
    }

    /**
     * Reports success and finishes login before clearing the mobile-login cache.
     */
    protected void onLoginSuccess() {
        EventReporter.reportSuccess(getRpage());
        PingbackUtils.sendLoginPingback(1);
        finishLogin();
        clearLoginCache();
    }

    public String getRpage() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the fingerprint request code is handled. A non-null intent is tagged with the
        // fingerprint service id, and a null intent is still passed on to ServiceRouter.
        switch (requestCode) {
            case REQUEST_CODE_FINGER:
                if (data != null) {
                    data.putExtra("serviceId", SERVICE_ID_FINGER);
                }
                ServiceRouter.handleActivityResult(activity, resultCode, data);
                break;
        }
    }

    /**
     * Public, so it can be called again to resync the field and the checkbox from ConfigManager;
     * the box is updated only if it was found.
     */
    public void restoreProtocolState(){
        this.protocolChecked = ConfigManager.getInstance().isProtocolAgreed();
        if (this.protocolChecked) {
            if (this.protocolCheckBox != null) {
                this.protocolCheckBox.setChecked(true);
            }
        } else {
            if (this.protocolCheckBox != null) {
                this.protocolCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Value written to the result intent's serviceId extra for fingerprint results.
     */
    private static final int SERVICE_ID_FINGER = 1;
    /**
     * Request code matched in onActivityResult to recognise fingerprint login results.
     */
    private static final int REQUEST_CODE_FINGER = 7000;
}
