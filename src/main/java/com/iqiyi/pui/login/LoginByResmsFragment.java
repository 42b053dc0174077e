/*
 * Shows a one-tap re-login page for the last phone account: an avatar, the formatted phone number,
 * a submit button, a switch to other login pages, a help link and third-party login entries.
 * onViewCreated reads the fingerprint origin flag, builds the views, binds the stored user data,
 * reports the page as shown, and then starts fingerprint handling. submit comes from
 * BaseAccountFragment, which reads the number and page details from getPhoneNumber, getRpage and
 * getLoginType.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.password2.BaseAccountFragment;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;

import psdk.v.OWV;
import psdk.otherlogin.PDV;

public class LoginByResmsFragment extends BaseAccountFragment implements View.OnClickListener {
    private PDV avatarView;
    private TextView reloginNameText;
    private TextView changeLoginText;
    protected TextView helpText;

    private IconSelectCheckBox protocolCheckBox;

    private OWV otherWayView;
    /**
     * True only when the transform data is a Bundle whose KEY_FINGER_FROM equals 30002.
     */
    private boolean fingerFrom = false;

    @Override
    protected int getLayoutId() {
        LoginManager.getInstance().setCurrentPage("LoginByResmsUI");
        return R.layout.psdk_login_resms;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        this.contentView = contentView;
        // Runs before handleFingerLogin, which needs fingerFrom. bindUserInfo also runs first
        // because the fingerprint dialog uses phoneNumber.
        readFingerFrom();
        initViews();
        bindUserInfo();
        PassportManager.getClient().getLoginListener().onLoginPageShown(activity.getIntent(), getRpage());
        onPageEnter();
        handleFingerLogin(activity);
    }

    protected void handleFingerLogin(AccountBaseActivity accountBaseActivity) {
        if (fingerFrom) {
            // The cast requires the hosting activity to be a PBActivity when fingerFrom is set.
            FingerLoginHelper.showFingerLoginDialogByMode((PBActivity) accountBaseActivity,phoneNumber);
        } else {
            FingerLoginHelper.guideFingerRegister(accountBaseActivity, true);
        }
    }

    private void readFingerFrom() {
        Object object = activity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            // A missing key reads as 0, leaving fingerFrom false.
            int code = bundle.getInt("KEY_FINGER_FROM");
            fingerFrom = code == 30002;
        }
    }

    /**
     * Fills the avatar, phoneNumber and areaCode. Cached last-login values win, and the current
     * UserInfo is the fallback. The phone cache is read from per-user prefs named by the uid saved
     * at logout.
     */
    private void bindUserInfo() {
        UserInfo info = CurrentUserHolder.getUserInfo();
        if (info != null && !CommonUtils.isEmpty(info.getLastIcon())) {
            avatarView.setImageURI(Uri.parse(info.getLastIcon()));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        String lastLoginUid = CacheStore.getString("LOGOUT_UID_LAST_SAVE", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        String phone = getLastLoginPhone(lastLoginUid);
        String area = CacheStore.getString("SUCCESS_LOGIN_USER_AREA", "", ResourceUrls.getUserPrefsName(lastLoginUid));
        // An empty cached phone falls back to the UserInfo phone; the area code follows the same
        // rule just below.
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber = phone;
        } else {
            phoneNumber = info.getUserPhoneNum();
        }

        if (!TextUtils.isEmpty(area)) {
            areaCode = area;
        } else {
            areaCode = info.getAreaCode();
        }

        reloginNameText.setText(formatDisplayPhone());
    }

    /**
     * A logged-in user's phone comes straight from PassportApi. Otherwise the encoded phone cached
     * for the given uid is decoded, and the result is an empty string when the uid is empty.
     */
    private String getLastLoginPhone(String lastUid) {
        String areaPhone = "";
        if (CurrentUserHolder.isLogin()){
            areaPhone = PassportApi.getUserPhone();
        } else if (!PsdkUtils.isEmpty(lastUid)) {
            String encodeAreaPhone = CacheStore.getString("SUCCESS_LOGIN_USER_PHONE", "", ResourceUrls.getUserPrefsName(lastUid));
            areaPhone = PhoneNumberHelper.decode(encodeAreaPhone);
        }
        return areaPhone;
    }

    private String formatDisplayPhone() {
        return PhoneFormatter.getFormatNumber(areaCode, phoneNumber);
    }

    public void initViews() {
        TextView protocolText = contentView.findViewById(R.id.psdk_tv_protocol);
        PhoneFormatter.buildDefaultProtocolText(activity, protocolText);
        avatarView = contentView.findViewById(R.id.phone_avatar_icon);
        reloginNameText = contentView.findViewById(R.id.tv_relogin_name);
        submitButton = contentView.findViewById(R.id.tv_submit);
        changeLoginText = contentView.findViewById(R.id.tv_chg_login);
        helpText = contentView.findViewById(R.id.tv_help);

        protocolCheckBox = contentView.findViewById(R.id.psdk_cb_protocol_info);
        if (activity instanceof PhoneAccountActivity) {
            protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity)activity).onCheckedChangeListener);
            ((PhoneAccountActivity)activity).initSelectIcon(protocolCheckBox);
        }
        submitButton.setOnClickListener(this);
        changeLoginText.setOnClickListener(this);
        // With help turned off, both the help text and its divider line are hidden.
        if (PassportManager.getSdkConfig().isHelpEnabled()) {
            helpText.setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.line_help).setVisibility(View.GONE);
            helpText.setVisibility(View.GONE);
        }
        otherWayView = contentView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        showRegisterEntry();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_submit) {
            // Inside PhoneAccountActivity, submit is refused until the protocol box is checked.
            // The toast is anchored at the checkbox.
            if (activity instanceof PhoneAccountActivity && !ConfigManager.getInstance().isProtocolChecked()) {
                ToastUtils.showToastAtView(activity, protocolCheckBox, R.string.psdk_not_select_protocol_info);
                return;
            }
            PingbackUtils.sendClick("sl_login", getRpage());
            ConfigManager.getInstance().setLoginAction(0);
            submit();
        } else if (i == R.id.tv_chg_login) {
            ConfigManager.getInstance().setLoginAction(0);
            PingbackUtils.sendClick("", getRpage());
            openLoginPage();
        }else if (i == R.id.tv_help) {
            PingbackUtils.sendClick("", getRpage());
            PassportManager.getClient().openHelpPage(activity);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible again, the submit button is re-enabled and the checkbox icon is
        // refreshed.
        if (!hidden) {
            submitButton.setEnabled(true);
            if (activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity)activity).initSelectIcon(protocolCheckBox);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.onThirdPartyActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    protected String getPhoneNumber() {
        return phoneNumber;
    }

    public IconSelectCheckBox getProtocolCheckBox() {
        return protocolCheckBox;
    }

    @Override
    protected String getRpage() {
        return "re_sms_login";
    }

    protected int getLoginType() {
        return 5;
    }

    @Override
    protected String getPageName() {
        return "LoginByResmsUI";
    }
}
