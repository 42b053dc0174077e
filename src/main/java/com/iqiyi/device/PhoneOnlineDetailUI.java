/*
 * Shows one online device's detail by reusing the parent list page and overriding its loader with
 * a per-device detail request. Device name and id are read from the activity's transfer Bundle
 * before the parent's onViewCreated runs, because the parent calls loadOnlineDevices from there.
 * Each entry can be logged out through a confirmation dialog. If the server answers P00159, the
 * page remembers the device and opens an SMS verification dialog; once a ticket arrives it repeats
 * the kick request with the phone and ticket. A result with request code 9494 re-shows that dialog
 * with the returned token.
 */
package com.iqiyi.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.res.R;
import com.iqiyi.passport.dialog.DialogHelper;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

public class PhoneOnlineDetailUI extends PhoneOnlineDeviceUI {
    private String deviceName;
    private String deviceId;
    private DeviceDetailAdapter deviceAdapter;
    /**
     * Current verification dialog. The field is not cleared after dismissal, so later kick results
     * dismiss it again and onActivityResult can re-show it.
     */
    private VerifyCodeDialog smsDialog;
    /**
     * Set once in onViewCreated and stays null when the transfer data is not a Bundle; it is then
     * passed unchanged to the logout click pingback.
     */
    private String pingbackTag;

    /**
     * Holds the device between a P00159 answer and the verified retry, because the dialog callback
     * only supplies the ticket.
     */
    private com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew.Device selectedDevice;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Object obj = activity.getTransformData();
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle)obj;
            deviceName = bundle.getString("deviceName");
            deviceId = bundle.getString("deviceId");
            // The tag depends only on whether deviceId is empty, and the same tag is reused for
            // the logout click pingback.
            if (PBUtil.isEmpty(deviceId)) {
                pingbackTag = "devonline-webdetail";
            } else {
                pingbackTag = "devonline-mtdetail";
            }
            EventTracker.showPingback(pingbackTag);
        }
        updateTopTitle();
        // Runs after the fields are set because the parent's onViewCreated calls the overridden
        // loadOnlineDevices, which reads deviceId.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void loadOnlineDevices() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineDeviceDetail(deviceId, new PassportCallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew object) {
                handleDeviceDetail(object);
            }

            public void handleDeviceDetail(OnlineDeviceInfoNew object) {
                if (!isAdded()) return;
                // Any code other than A00000 shows the server's message and leaves any earlier
                // adapter in place.
                if (!"A00000".equals(object.code)) {
                    ToastUtils.showToast(activity, object.msg);
                    activity.dismissLoadingBar();
                    return;
                }
                deviceAdapter = new DeviceDetailAdapter(activity, object);
                deviceAdapter.setListener(new DeviceDetailAdapter.OnDeviceDetailListener() {
                    @Override
                    public void onLogout(OnlineDeviceInfoNew.Device device) {
                        EventTracker.clickPingback("devonline-logout", "Passport", pingbackTag);
                        showLogoutDialog(device);
                    }

                    @Override
                    public void onEmpty() {
                        activity.sendBackKey();
                    }
                });
                deviceListView.setAdapter(deviceAdapter);
                activity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object object) {
                LogUtils.log("PhoneOnlineDetailUI", "getOnlineDeviceDetail failed: " + object);
                if (!isAdded()) return;
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
            }
        });
    }

    private void showLogoutDialog(final OnlineDeviceInfoNew.Device device) {
        DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_logout_tip), getString(R.string.psdk_logout_device_tip), getString(R.string.psdk_phone_my_account_cancel), null, getString(R.string.psdk_logout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first attempt sends no phone or verification code; the server's answer
                // decides whether SMS verification follows.
                kickDevice(device, null, null);
            }
        }, "devonline-logoutpop");
    }


    /**
     * Called once without credentials from the dialog and again from the SMS dialog with the
     * user's phone and a ticket. Every outcome except P00159 dismisses the SMS dialog if one
     * exists.
     */
    private void kickDevice(final OnlineDeviceInfoNew.Device device,
    final String phone, final String verifyCode) {
        MdeviceApiNew.kickDevice(device.deviceId, device.agentType,
            verifyCode, phone, PassportApi.getUserAreaCode(), new PassportCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    handleKickResult(object);
                }

                public void handleKickResult(JSONObject object) {
                    if (!PhoneOnlineDetailUI.this.isAdded()) return;
                    String code = object.optString("code");
                    if ("A00000".equals(code)) {
                        EventTracker.showPingback("devonline-logoutscs");
                        ToastUtils.showToast(activity, R.string.psdk_logout_success);
                        // The entry is dropped locally in the adapter instead of reloading the
                        // detail.
                        deviceAdapter.removeDevice(device);
                        if (smsDialog != null) {
                            smsDialog.dismiss();
                        }
                    } else if ("P00159".equals(code)) {
                        // server requires SMS verification before removing the device
                        selectedDevice = device;
                        // The same type value 28 is used again when onActivityResult re-shows the
                        // dialog.
                        showSmsVerify(PassportApi.getUserPhone(), 28);
                    } else {
                        if (smsDialog != null) {
                            smsDialog.dismiss();
                        }
                        LogUtils.log("PhoneOnlineDetailUI", "kickDevice code is" + code);
                        ToastUtils.showToast(activity, R.string.psdk_logout_failed);
                    }
                }

                @Override
                public void onFailed(Object object) {
                    if (!PhoneOnlineDetailUI.this.isAdded()) return;
                    if (smsDialog != null) {
                        smsDialog.dismiss();
                    }
                    ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            });
    }

    private void updateTopTitle() {
        if (activity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity)activity).setTopTitle(deviceName + getString(R.string.psdk_online_detail));
        }
    }

    private void showSmsVerify(final String phone, final int type) {
        smsDialog = new VerifyCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", type);
        smsDialog.setArguments(bundle);
        smsDialog.setCallback(new VerifyCodeDialog.VerifyCallback() {
            @Override
            public void onTokenVerified(String ticket) {
                // Uses selectedDevice rather than a captured device, so the retry targets the
                // device from the latest P00159 answer.
                kickDevice(selectedDevice, phone, ticket);
            }

            @Override
            public void onSuccess() {

            }
        });
        smsDialog.showWithToken(type, phone, activity, this, null, deviceId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9494 with RESULT_OK is handled. A missing Intent yields a null token,
        // and nothing happens if no dialog was ever created.
        if (requestCode == 9494 && resultCode == Activity.RESULT_OK) {
            String vertoken = null;
            if (data != null) {
                vertoken = data.getStringExtra("token");
            }
            if (smsDialog != null) {
                smsDialog.showWithToken(28,
                        PassportApi.getUserPhone(), activity, this, vertoken, deviceId);
            }
        }
    }
}
