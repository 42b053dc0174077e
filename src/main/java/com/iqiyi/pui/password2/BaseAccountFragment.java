/*
 * Provides the shared phone form of account pages and the SMS-code request behind it. initView
 * wires the region picker and the confirm button, showRegion fills the region from saved
 * preferences, and a confirm click reads the typed phone and calls submit. submit asks
 * NetworkHelper for a code with the page's request type; on an accepted answer it opens the code
 * page with a bundle holding the phone, area code, page action and inspect flag. Subclasses choose
 * the behaviour by overriding getPageType, getPageCode, getPageAction and isInspect, and they must
 * set contentView before initView runs.
 */
package com.iqiyi.pui.password2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.PassportPrefs;
import com.iqiyi.psdk.base.command.NetworkHelper;
import com.iqiyi.pui.page.BaseAccountPage;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;

/**
 * A page that verifies the account's phone: its submit button sends an SMS code to the phone and
 * opens the code page.
 */
public abstract class BaseAccountFragment extends BaseAccountPage {

    protected View rootView;
    protected TextView submitButton;
    /**
     * Set by showRegion or by a region picked in the list, and sent with every code request.
     */
    protected String areaCode;
    /**
     * Taken from the input only on confirm, so typing alone does not change what submit sends.
     */
    protected String phoneNumber;
    // The phone form of the page: region picker, phone input and confirm button.
    protected TextView regionText;
    protected EditText phoneInput;
    protected TextView confirmButton;
    protected String areaName;

    protected String getPhoneNumber() {
        return phoneNumber;
    }

    protected String getBlock() {
        return "";
    }

    /**
     * 0 unless a subclass overrides it; it is also the page type passed to jumpToSmsVerifyPage.
     */
    protected int getPageType() {
        return 0;
    }

    // The SMS request type of the page.
    protected int getPageCode() {
        return 0;
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    protected String getRpage() {
        return "";
    }

    // The action the code page runs after the code: the page's type, unless the page names another.
    protected int getPageAction() {
        return getPageType();
    }

    protected boolean isMdeviceChangePhone() {
        return false;
    }

    // A security inspection: the code page runs the inspected action after the code.
    protected boolean isInspect() {
        return false;
    }

    protected String getPhone() {
        // phoneInput is null until initView has run.
        return phoneInput.getText().toString();
    }

    public void initView() {
        regionText = contentView.findViewById(R.id.phone_my_account_region_choice);
        phoneInput = contentView.findViewById(R.id.et_phone);
        confirmButton = contentView.findViewById(R.id.tv_submit);
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                // onActivityResult matches request code 0 to read the picked region.
                intent.putExtra("KEY_AREA_TYPE", 1);
                startActivityForResult(intent, 0);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
    }

    // Shows the region last picked, else the mainland one.
    protected void showRegion() {
        areaCode = PassportPrefs.getRegionCode();
        areaName = PassportPrefs.getRegionName();
        // If either saved value is missing, the code falls back to 86 with the mainland label, and
        // areaName keeps whatever was read.
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(areaName)) {
            areaCode = "86";
            regionText.setText(R.string.psdk_phone_my_setting_region_mainland);
        } else {
            regionText.setText(areaName);
        }
    }

    protected void onConfirmClick() {
        // The phone is captured here and submit reads it back through getPhoneNumber, so
        // subclasses that override either method change what is sent.
        phoneNumber = getPhone();
        submit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is applied; a cancel keeps the current region.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                // The pick is not written to PassportPrefs here.
                areaCode = region.regionCode;
                areaName = region.regionName;
                regionText.setText(areaName);
            }
        }
    }

    protected void initData() {
        // Enabled only once a confirm has captured a non-empty phone number.
        submitButton.setEnabled(!TextUtils.isEmpty(getPhoneNumber()));
    }

    protected void submit() {
        activity.showLoginLoadingBar(null);
        // Sends the request type from getPageCode, the phone captured at confirm and the current
        // areaCode.
        NetworkHelper.getInstance().sendSmsCode(getPageCode(), getPhoneNumber(), areaCode, "", new PassportCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The answer can arrive after the page is gone; in that case it leaves without
                // touching the activity.
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // The server refused to send a code (no phone, too many codes today): its message shows.
                if (result instanceof JSONObject && !"A00000".equals(((JSONObject) result).optString("code"))) {
                    JSONObject answer = (JSONObject) result;
                    DialogHelper.showErrorDialog(activity, answer.optString("msg"), answer.optString("code"), getRpage());
                    return;
                }
                // Any other result counts as sent: a code of A00000 or a result that is not a JSON
                // object both continue here.
                Bundle bundle = new Bundle();
                bundle.putString("phoneNumber", getPhoneNumber());
                bundle.putString("areaCode", areaCode);
                // getPageAction equals getPageType unless a subclass overrides it;
                // SmsLoginFragment, for example, puts 4 here.
                bundle.putInt("page_action_vcode", getPageAction());
                bundle.putBoolean("KEY_INSPECT_FLAG", isInspect());
                activity.jumpToSmsVerifyPage(activity, getPageType(), true, bundle);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // A null error gives a dialog with a null message instead of the text "null".
                DialogHelper.showErrorDialog(activity, error == null ? null : String.valueOf(error), null);
            }
        });
    }
}
