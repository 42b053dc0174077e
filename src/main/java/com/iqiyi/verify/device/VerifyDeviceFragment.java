/*
 * Shows a screen saying a new device must be verified, with the account's formatted phone number.
 * onViewCreated restores the area code and number, binds the views and fills in the texts. The
 * first button calls the inherited submit(). The second sends a click pingback and opens a
 * two-choice dialog. Its first choice opens the appeal system when PassportHelper enables it, and
 * otherwise sends a pingback and opens the fallback page. Its second choice shows a confirmation
 * message in an error dialog.
 */
package com.iqiyi.verify.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.password2.BaseAccountFragment;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class VerifyDeviceFragment extends BaseAccountFragment implements View.OnClickListener {
    private TextView secondSubmit;
    private TextView newDeviceMsg;
    private TextView promptTwo;
    private TextView promptThree;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_device;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews looks up every view through rootView, so it must be set before bindViews runs.
        this.rootView = view;

        // After recreation the saved values win over the activity's transform data. Both must be
        // read before setupTexts, because formatPhoneNumber uses them.
        if (savedInstanceState != null) {
            this.areaCode = savedInstanceState.getString("areaCode");
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            this.readTransformData();
        }

        this.bindViews();
        this.setupTexts();
        this.initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onViewCreated, so the number survives recreation.
        outState.putString("areaCode", this.areaCode);
        outState.putString("phoneNumber", this.phoneNumber);
    }

    private void setupTexts() {
        this.promptTwo.setText(getString(R.string.psdk_account_verify_phone));
        this.promptThree.setText(formatPhoneNumber());
        this.newDeviceMsg.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
    }

    private String formatPhoneNumber() {
        return PhoneFormatter.getFormatNumber(this.areaCode, this.phoneNumber);
    }

    private void bindViews() {
        // submitButton is inherited rather than declared here, so the base class can also reach
        // the first button.
        this.submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        this.secondSubmit = (TextView) rootView.findViewById(R.id.tv_submit2);
        this.newDeviceMsg = (TextView) rootView.findViewById(R.id.tv_newdevice_msg);
        this.promptTwo = (TextView) rootView.findViewById(R.id.tv_prompt2);
        this.promptThree = (TextView) rootView.findViewById(R.id.tv_prompt3);

        this.submitButton.setOnClickListener(this);
        this.secondSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // Clicks are told apart by view id; clicks from any other view are ignored.
        if (vid == R.id.tv_submit) {
            submit();
        } else if (vid == R.id.tv_submit2) {
            PingbackUtils.sendClickPingback("",getBlock());
            showDeviceDialog();
        }
    }

    private void showDeviceDialog() {
        DialogHelper.showTwoButtonDialog(this.activity, "", this.activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_title), this.activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The appeal system takes priority; the pingback and fallback page are
                        // used only when it is off.
                        if (PassportHelper.isOpenAppealSys()) {
                            PassportHelper.jump2Appeal();
                        } else  {
                            PingbackUtils.sendClickPingback("",getBlock());
                            PassportManager.getUiHandler().openFallbackPage(activity);
                        }
                    }
                }, VerifyDeviceFragment.this.activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showErrorDialog(VerifyDeviceFragment.this.activity, VerifyDeviceFragment.this.activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_confirm), null);
                    }
                }, "");
    }

    private void readTransformData() {
        final Object data = activity.getTransformData();
        // Data that is null or not a Bundle leaves both fields unchanged, which is null on first
        // creation, and formatPhoneNumber then gets nulls.
        if (data != null && data instanceof Bundle) {
            final Bundle transformData = (Bundle) data;
            this.areaCode = transformData.getString("areaCode");
            this.phoneNumber = transformData.getString("phoneNumber");
        }
    }

    @Override
    protected String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    protected String getBlock() {
        return "";
    }

    /**
     * The page type, page code and page name are fixed identifiers this page gives to the base
     * class.
     */
    @Override
    protected int getPageType() {
        return 4;
    }

    @Override
    protected int getPageCode() {
        return 12;
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifyPhoneNum";
    }
}
