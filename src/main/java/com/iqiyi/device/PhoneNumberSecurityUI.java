/*
 * Shows the account's bound phone number with buttons whose state depends on an integer action
 * code. On creation the code, phone and area code come from saved state or from the activity's
 * transfer Bundle. loadMdeviceInfo then either draws the buttons directly or, for codes 4 and 5,
 * gets primary-device info from the cache or the network and hands off to openChangePhone. That
 * method either replaces this page with the change-phone page or falls back to code 2. A failed
 * lookup sets the code to 0, which draws nothing, and becoming visible again reloads the arguments
 * and redraws without the lookup.
 */
package com.iqiyi.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.MdeviceUtil;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.res.R;
import com.iqiyi.pui.page.BaseUiPage;
import com.iqiyi.pui.view.ViewStyler;

import org.velreren.android.video.ui.account.UiId;

public class PhoneNumberSecurityUI extends BaseUiPage {
    private View rootView = null;
    private TextView modifyButton;
    private TextView verifyButton;
    private TextView primaryDeviceText;
    private TextView primaryDeviceInfo;

    private String phoneNumber;
    private String areaCode;
    /**
     * Action code for the buttons: 0 draws nothing, 2 and 3 disable the modify button, 4 and 5 run
     * the primary-device check first, and any other value enables changing the phone.
     */
    private int verifyAction;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_phonenumber;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        bindViews();
        // Saved state takes priority over the transfer data, so a recreated page shows exactly
        // what onSaveInstanceState stored.
        if (savedInstanceState != null) {
            verifyAction = savedInstanceState.getInt("page_action_vcode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            loadArguments();
        }
        // Must follow the field setup above because it branches on verifyAction.
        loadMdeviceInfo();
        ViewStyler.applyStylesToActivity(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read back in onViewCreated.
        savedInstanceState.putInt("page_action_vcode", verifyAction);
        savedInstanceState.putString("phoneNumber", phoneNumber);
        savedInstanceState.putString("areaCode", areaCode);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible. loadMdeviceInfo is not called here, so codes 4 and 5 fall into
        // the enabling branch of updateActionButtons. If the transfer data is not a Bundle, the
        // previous values are kept.
        if (!hidden) {
            loadArguments();
            updateActionButtons();
        }
    }

    private void bindViews() {
        modifyButton = (TextView) rootView.findViewById(R.id.tv_submit);
        verifyButton = (TextView) rootView.findViewById(R.id.tv_submit2);
        primaryDeviceText = (TextView) rootView.findViewById(R.id.tv_primarydevice_text2);
        primaryDeviceInfo = (TextView) rootView.findViewById(R.id.tv_primarydevice_text3);
    }

    private void updateActionButtons() {
        // Code 0 is also the state after a failed device lookup; returning here leaves even the
        // phone text unset.
        if (verifyAction == 0) {
            return;
        }
        // 2: primary device cannot be set, 3: account flagged as risky
        if (verifyAction == 2) {
            modifyButton.setEnabled(false);
            modifyButton.setText(R.string.psdk_phone_my_account_primarydevice_cantset);
            modifyButton.setClickable(false);
        } else if (verifyAction == 3) {
            modifyButton.setEnabled(false);
            modifyButton.setText(R.string.psdk_phone_my_account_primarydevice_danger);
            modifyButton.setClickable(false);
        } else {
            // Reached for code 1, 4, 5 or any other non-zero value. setClickable is not reset, but
            // setOnClickListener makes the view clickable again.
            modifyButton.setEnabled(true);
            modifyButton.setText(R.string.psdk_account_phonenumber_modify);
            modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMdeviceChangePhone", true);
                    activity.openUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                }
            });
        }
        // The phone text and the other two listeners are set for every non-zero code, including
        // the disabled cases 2 and 3.
        primaryDeviceText.setText(formatPhoneNumber(areaCode, phoneNumber));
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Uses the account's current area code and phone from PassportApi, not this page's
                // fields.
                bundle.putString("areaCode", PassportApi.getUserAreaCode());
                bundle.putString("phoneNumber", PassportApi.getUserPhone());
                activity.openUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), bundle);
            }
        });
        primaryDeviceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportManager.client().openPrimaryDeviceHelp(activity);
            }
        });
    }

    private String formatPhoneNumber(String areaCode, String phoneNumber) {
        return PhoneFormatter.getFormatNumber(areaCode, phoneNumber);
    }

    private void loadArguments() {
        Object data = activity.getTransformData();
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // Missing keys read as null and 0, so a Bundle without page_action_vcode becomes code
            // 0 and nothing is drawn.
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            verifyAction = bundle.getInt("page_action_vcode");
        }
    }

    private void loadMdeviceInfo() {
        // actions 4 and 5 need the primary-device info before deciding whether the phone can be changed
        if (verifyAction == 4
                || verifyAction == 5) {
            // A cached value skips both the loading bar and the network call.
            MdeviceInfoNew mdeviceInfo = MdeviceCache.getInstance().getMdeviceInfo();
            if (mdeviceInfo == null) {
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                MdeviceApiNew.getMdeviceInfo(new PassportCallback<MdeviceInfoNew>() {
                    @Override
                    public void onSuccess(MdeviceInfoNew object) {
                        handleMdeviceInfo(object);
                    }

                    public void handleMdeviceInfo(MdeviceInfoNew object) {
                        // A null success payload takes the failure path, which resets the code to
                        // 0.
                        if (object == null) {
                            onFailed(null);
                        } else {
                            // The cache is filled before the isAdded check, so the result is kept
                            // even if the page was detached while waiting.
                            MdeviceCache.getInstance().setMdeviceInfo(object);
                            if (!isAdded()) return;
                            activity.dismissLoadingBar();
                            openChangePhone();
                        }
                    }

                    @Override
                    public void onFailed(Object object) {
                        if (!isAdded()) return;
                        activity.dismissLoadingBar();
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        // Code 0 makes updateActionButtons return at once, so only the toast is
                        // shown.
                        verifyAction = 0;
                        updateActionButtons();
                    }
                });
            } else {
                openChangePhone();
            }
        } else {
            updateActionButtons();
        }
    }

    private void openChangePhone() {
        // Example: code 4 with cached info where canChangePhone is false sets code 2, and the
        // modify button shows the disabled cannot-set label. When it is true, this page is
        // replaced and its buttons are never drawn.
        if (MdeviceUtil.canChangePhone()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMdeviceChangePhone", true);
            activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), true, bundle);
        } else {
            verifyAction = 2;
            updateActionButtons();
        }
    }
}
