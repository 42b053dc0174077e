/*
 * Runs the phone-number and password login screen on top of AbsPwdLoginUI, which owns the password
 * field, its clear icon and the login button used here. Two text watchers keep the login button
 * enabled only while the password is non-empty and the phone number passes a region-based check.
 * The region comes from cached preferences or a Taiwan-mode default, can be changed through
 * AreaCodeListActivity with request code 0, and is cached again when picked. The overrides at the
 * end give the base class the area code, area name and phone number for the login itself.
 */
package com.iqiyi.pui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.psdk.base.command.ConfigManager;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import com.iqiyi.pui.view.ViewStyler;

/**
 * 手机密码登录
 *
 */
public class PhoneLoginFragment extends AbsPwdLoginUI {
    private TextView regionText;
    private ImageView clearButton;
    private EditText phoneEditText;

    /**
     * Set only by the password watcher; it is ANDed with isPhoneInputValid wherever the button
     * state is worked out.
     */
    private boolean hasPwdInput;

    /**
     * Set by initRegion and by a region picked in onActivityResult; it picks the length rule in
     * isPhoneInputValid.
     */
    private String regionCode;

    @Override
    protected int getLayoutId() {
        LoginManager.getInstance().setCurrentPage(getPageName());
        return R.layout.psdk_login_phone;
    }

    @Override
    protected String getPageName() {
        return "LoginByPhoneUI";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up before initRegion, which writes the region label.
        initPhoneViews();
        initRegion();

        ImageView logoIcon = contentView.findViewById(R.id.iv_icon_logo);
        logoIcon.setImageDrawable(PassportManager.getUiConfig().getLogoDrawable());
        ViewStyler.applyStyles(logoIcon);

        onPageEnter();
    }

    public void initPhoneViews() {
        regionText = (TextView) contentView.findViewById(R.id.phone_my_account_region_choice);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackUtils.sendClickPingback("psprt_region", getRpage());
                PassportHelper.hideSoftkeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                intent.putExtra("KEY_AREA_TYPE", 1);
                // Request code 0 is matched in onActivityResult to read the chosen region.
                startActivityForResult(intent, 0);
            }
        });

        clearButton = (ImageView) contentView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sets off the phone watcher, which hides this button and disables login.
                phoneEditText.setText(null);
            }
        });
        TextView protocolText = (TextView) contentView.findViewById(R.id.psdk_tv_protocol);
        PhoneFormatter.buildDefaultProtocolText(activity, protocolText);


        phoneEditText = (EditText) contentView.findViewById(R.id.et_phone);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // Re-checked on every phone edit so that a valid password with a now-invalid
                // number disables login.
                loginView.setEnabled(hasPwdInput && isPhoneInputValid());
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }

                // A null editable still updates the clear icon but leaves hasPwdInput and the
                // button as they were.
                if (s == null) {
                    return;
                }

                hasPwdInput = s.toString().length() != 0;
                loginView.setEnabled(hasPwdInput && isPhoneInputValid());

                // Each password edit resets the login step to 0.
                ConfigManager.getInstance().setLoginStep(0);
            }
        });
        PassportHelper.showSoftKeyboard(phoneEditText, activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PassportHelper.showSoftKeyboard(phoneEditText, activity);
            // Re-checked when shown again, since the region or input may have changed while
            // hidden.
            updateLoginButton();
        }
    }

    private boolean isPhoneInputValid() {
        int count = phoneEditText.length();
        // Text accepted by CommonUtils.isPhoneFormat passes at once, whatever the region;
        // otherwise the length rule below decides.
        if (count != 0 && CommonUtils.isPhoneFormat(phoneEditText.getText().toString())) {
            return true;
        }

        boolean ok;
        switch (regionCode) {
            case "86":      //大陆用户输入内容必须是11位
                ok = (phoneEditText.length() == 11);
                break;
            case "886":     //台湾用户输入内容必须是10位
                ok = (phoneEditText.length() == 10);
                break;
            default:
                // Other regions only need some input, so with code "1" a seven-character entry
                // passes.
                ok = (phoneEditText.length() != 0);
                break;
        }
        return ok;
    }

    private void initRegion() {
        String regionCodeCache = PassportPrefs.getRegionCode();
        String regionNameCache = PassportPrefs.getRegionName();
        // If either cached value is empty both are ignored: Taiwan mode gives "886" with the
        // Taiwan label, otherwise "86" with the mainland label.
        if (TextUtils.isEmpty(regionCodeCache) || TextUtils.isEmpty(regionNameCache)) {
            boolean isTaiwanMode = PassportManager.getClientConfig().isTaiwanMode();
            regionText.setText(isTaiwanMode ? R.string.psdk_phone_my_setting_region_taiwan
                    : R.string.psdk_phone_my_setting_region_mainland);
            regionCode = isTaiwanMode ? "886" : "86";
        } else {
            regionCode = regionCodeCache;
            regionText.setText(regionNameCache);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null region leaves the current region as it was.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = (Region) data.getParcelableExtra("region");
            if (region != null) {
                // The code is updated before updateLoginButton so the validity check uses the new
                // region's rule.
                regionCode = region.regionCode;
                updateLoginButton();
                regionText.setText(region.regionName);
                // Both values are cached so initRegion restores this region next time.
                PassportPrefs.saveRegionCode(regionCode);
                PassportPrefs.saveRegionName(region.regionName);
            }
        }
    }

    private void updateLoginButton() {
        boolean flag = hasPwdInput && isPhoneInputValid();
        setLoginEnabled(flag);
    }

    @Override
    protected String getAreaCode() {
        return regionCode;
    }

    @Override
    protected String getAreaName() {
        // Read from the label, so it is whatever was last shown: a cached name, a picked name or a
        // default string.
        return regionText.getText().toString();
    }

    @Override
    protected String getPhoneNumber() {
        return phoneEditText.getText().toString();
    }

    @Override
    protected String getRpage() {
        return "account_login";
    }

    @Override
    protected Fragment getOtherWayFragment() {
        // This fragment itself serves as the "other way" fragment.
        return this;
    }
}
