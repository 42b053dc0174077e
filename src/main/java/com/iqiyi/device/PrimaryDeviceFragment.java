/*
 * Runs a page where a logged-in user manages the primary-device setting and the device lock with
 * its trusted-device list. Each time the page becomes visible (view creation, unhiding, or any
 * resume after the first), checkLoginState either finishes the activity or fetches device info,
 * which is stored in deviceInfo and drawn by refreshView on top of the default layout from
 * resetViews. Clicks go through onClick, either to a verification-code dialog for switching,
 * setting or closing the primary device, or to network calls that open or close the lock and add
 * or delete trusted devices. Each async callback checks isAdded before touching views, and most
 * successful results redraw through refreshView or refreshDeviceLockState.
 */
package com.iqiyi.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.login.AccountApi;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.OpenProtectCallback;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.parser.OnlineDeviceInfoParser;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.resource.R;
import com.iqiyi.passport.dialog.DialogHelper;
import com.iqiyi.pui.view.ViewStyler;
import com.iqiyi.login.utils.PhoneFormatter;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.otherlogin.PLL;

/**
 * Serves as the click listener for its own rows and as the remove listener the trusted-device
 * adapter calls, so both routes lead back into this fragment's methods.
 */
public class PrimaryDeviceFragment extends com.iqiyi.pui.page.BaseUiPage
        implements View.OnClickListener, TrustDeviceAdapter2.DeviceRemoveListener {
    /**
     * Type of the verification dialog shown last; onActivityResult reads it to reopen a dialog of
     * the same type when the verification page returns a token.
     */
    private int requestType;
    /**
     * Most recent verification dialog; showVerifyDialog replaces it on every call, and
     * onHiddenChanged dismisses it on any hidden-state change while it is added.
     */
    private VerifyCodeDialog verifyDialog;
    /**
     * Device picked for deletion; starts as an empty Device so its deviceId can be read before any
     * pick, and onDeviceDelete sets it only after the user confirms.
     */
    private OnlineDeviceInfoNew.Device selectedDevice = new OnlineDeviceInfoNew.Device();
    /**
     * Lets onResume skip its reload the first time, because onViewCreated has already started the
     * initial load through checkLoginState.
     */
    private boolean firstResume = true;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_primarydevice_new;
    }

    /**
     * Root passed to onViewCreated; bindViews finds every child view through it, so it has to be
     * assigned before bindViews runs.
     */
    private View rootView;

    @Override
    public void onViewCreated(View root, Bundle bundle) {
        super.onViewCreated(root, bundle);
        // Order matters here: bindViews needs rootView, resetViews uses the bound views, and
        // checkLoginState may redraw them when its load returns.
        this.rootView = root;
        bindViews();
        resetViews();
        PingbackUtils.showPage(getPageTag());
        // Starts the first device-info load; together with firstResume this keeps the first resume
        // from sending a second identical request.
        checkLoginState();
        ViewStyler.applyStylesToActivity(activity);
        PhoneFormatter.setUndlerLoginBg(this.rootView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads device info every time the page is shown again, so the layout reflects the
        // server state rather than what was drawn before hiding.
        if (!hidden) {
            checkLoginState();
        }
        // Runs for both hide and show, so a verification dialog never stays open across a
        // hidden-state change.
        if (verifyDialog != null && verifyDialog.isAdded()) {
            verifyDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onViewCreated, which already loaded; later resumes (for example
        // after another page) reload here.
        if (!firstResume) {
            checkLoginState();
        }
        firstResume = false;
    }

    /**
     * Looks up every view field that resetViews, refreshView and the click handlers use directly,
     * so it must run before any of them.
     */
    private void bindViews() {
        switchLayout = rootView.findViewById(R.id.ll_primary_device_switch);
        detailText = rootView.findViewById(R.id.tv_primary_device_detail_text);
        switchIcon = rootView.findViewById(R.id.iv_primary_device_switch);
        tipsText = rootView.findViewById(R.id.tv_psdk_primary_device_tips);
        // The tips text and the protect-device list get the same simple background styling; the
        // online-device row gets the pressed-state styling instead.
        PhoneFormatter.setSimpleBg(tipsText);
        needOpenTips = rootView.findViewById(R.id.tv_need_open_tips);
        setPrimaryText = rootView.findViewById(R.id.tv_set_primary_device);
        setPrimaryLayout = rootView.findViewById(R.id.ll_set_primary_device);

        onlineDeviceText = rootView.findViewById(R.id.tv_online_device);
        PhoneFormatter.showWithPress(onlineDeviceText);

        overlimitWarnLayout = rootView.findViewById(R.id.ll_device_overlimit_warn);

        deviceLockText = rootView.findViewById(R.id.tv_device_lock);
        openLockTipText = rootView.findViewById(R.id.tv_open_device_lock_tip);
        deviceLockLayout = rootView.findViewById(R.id.ll_device_lock);
        trustListTitle = rootView.findViewById(R.id.tv_trust_list_title);
        protectDeviceList = rootView.findViewById(R.id.rcv_protect_device);
        PhoneFormatter.setSimpleBg(protectDeviceList);
        addProtectLayout = rootView.findViewById(R.id.ll_add_protect_device);
        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
    }

    /**
     * Opens this page only when checkPrerequisites passes; otherwise the caller sees whichever
     * dialog that check showed and no page opens.
     */
    public static void openPrimaryDevicePage(PUIPageActivity activity) {
        if (checkPrerequisites(activity)) {
            activity.openUIPage(UiId.PRIMARYDEVICE.ordinal());
        }
    }

    /**
     * Returns false after showing a dialog when the device is rooted (error dialog) or the account
     * has no phone (offer to bind one); the root check runs first, so a rooted device with no
     * phone only sees the root error. Both flows reuse this: opening the page and the set-primary
     * and switch actions.
     */
    private static boolean checkPrerequisites(PUIPageActivity activity) {
        if (CommonUtils.isRootDevice()) {
            DialogHelper.showErrorDialog(activity, activity.getString(R.string.psdk_account_phonenumber_root), null);
            return false;
        }

        if (CommonUtils.isEmpty(PassportApi.getUserPhone())) {
            // Only the bind button has a listener, which opens the inspect-safe page; the cancel
            // button is given null.
            DialogHelper.showTwoButtonDialog(activity, "", activity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind), activity.getString(R.string.psdk_btn_cancel), null, activity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInspectSafePage(activity);
                        }
                    }, "");
            return false;
        }

        return true;
    }

    /**
     * Opens the safety verification page with the account email, action value 2 and a flag marking
     * a bind made for primary-device setup, all passed as arguments for that page to read.
     */
    private static void openInspectSafePage(PUIPageActivity activity) {
        Bundle arguments = new Bundle();
        arguments.putString("email", PassportApi.getUserEmail());
        arguments.putInt("page_action_vcode", 2);
        arguments.putBoolean("isSetPrimaryDeviceToBind", true);

        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), arguments);
    }

    /**
     * Clears the shared primary-device flag before each reload, so it reads "1" only after a
     * reload in which refreshView finds type 1; a logged-out user leaves by finishing the
     * activity, and a logged-in one gets loadMdeviceInfo.
     */
    private void checkLoginState() {
        AccountApi.getInstance().setPrimaryDeviceFlag("");
        PassportHelper.hideSoftkeyboard(activity);
        if (!PassportManager.isLogin()) {
            activity.finish();
        } else {
            loadMdeviceInfo();
        }
    }

    /**
     * Puts the layout into its default state: most rows visible, the set-primary row, trust list,
     * add-protect row and over-limit warning hidden, switch and lock unselected, detail text
     * empty. refreshView then changes only what the current device type needs.
     */
    private void resetViews() {
        detailText.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        needOpenTips.setVisibility(View.VISIBLE);
        switchIcon.setVisibility(View.VISIBLE);
        openLockTipText.setVisibility(View.VISIBLE);
        onlineDeviceText.setVisibility(View.VISIBLE);
        deviceLockLayout.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        line1.setVisibility(View.GONE);

        setPrimaryLayout.setVisibility(View.GONE);
        protectDeviceList.setVisibility(View.GONE);
        trustListTitle.setVisibility(View.GONE);
        addProtectLayout.setVisibility(View.GONE);
        overlimitWarnLayout.setVisibility(View.GONE);

        // Listeners are set on every reset; the set-primary text gets its listener only in
        // refreshView, when that row is shown.
        switchLayout.setOnClickListener(this);
        onlineDeviceText.setOnClickListener(this);
        deviceLockLayout.setOnClickListener(this);
        addProtectLayout.setOnClickListener(this);

        // Passing true here means the online-device and lock actions start dimmed and disabled;
        // only refreshView's type 1 branch turns them back on.
        setActionsEnabled(true);
        detailText.setText("");

        protectDeviceList.setLayoutManager(new LinearLayoutManager(activity));
        switchIcon.setSelected(false);
        deviceLockText.setSelected(false);
    }

    /**
     * Passing true sets the online-device row, lock row and line2 to 0.3 alpha and disables the
     * two rows; passing false restores full alpha and enables them. line2 is only dimmed, never
     * disabled, because it takes no clicks here.
     */
    private void setActionsEnabled(boolean isOther) {
        onlineDeviceText.setAlpha(isOther ? 0.3f : 1);
        deviceLockLayout.setAlpha(isOther ? 0.3f : 1);
        line2.setAlpha(isOther ? 0.3f : 1);
        onlineDeviceText.setEnabled(!isOther);
        deviceLockLayout.setEnabled(!isOther);
    }

    /**
     * Rebuilds the layout from deviceInfo, always starting from resetViews. With no info loaded,
     * or a type outside 1 to 4, the reset layout stays, so the online-device and lock actions
     * remain disabled.
     */
    private void refreshView() {
        resetViews();
        if (deviceInfo == null) {
            LogUtils.log("PhonePrimaryDeviceUI", "refreshView: mDeviceInfo is null");
            return;
        }
        int deviceType = deviceInfo.getDeviceType();
        LogUtils.log("PhonePrimaryDeviceUI", "refreshView: device type is " + deviceType);
        switch (deviceType) {
            // this device is the primary device of the current account
            case 1:
                // Sets the shared flag that checkLoginState clears at the start of every reload.
                AccountApi.getInstance().setPrimaryDeviceFlag("1");
                switchIcon.setSelected(true);
                detailText.setText(getString(R.string.psdk_primary_device_is_current));
                // Only in this branch do the online-device list and the device lock become usable.
                setActionsEnabled(false);
                tipsText.setVisibility(View.GONE);
                needOpenTips.setVisibility(View.GONE);
                line1.setVisibility(View.VISIBLE);
                // The warning replaces line2 only when online info exists and is_over_limit equals
                // 1; a missing online block shows no warning.
                if (deviceInfo.online != null && deviceInfo.online.is_over_limit == 1) {
                    overlimitWarnLayout.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                }
                // Lock state and the trusted-device list are loaded only for the primary device,
                // so other types never start that request.
                refreshDeviceLockState();
                break;
            // this device is occupied by another account
            case 2:
                switchIcon.setVisibility(View.GONE);
                setPrimaryLayout.setVisibility(View.VISIBLE);
                // The set-primary text gets its listener only when its row is made visible.
                setPrimaryText.setOnClickListener(this);
                setPrimaryText.setText(getString(R.string.psdk_account_as_primary_device));
                // The detail text names the account that holds this device, filled into the occupy
                // string.
                String text =
                        getString(
                                R.string.psdk_this_by_account_occupy,
                                deviceInfo.getAccount());
                detailText.setText(text);
                break;
            // another device is the primary device
            case 3:
            // Types 3 and 4 fall through to the same layout, which hides the online-device and
            // lock rows entirely instead of leaving them dimmed.
            case 4:
                switchIcon.setVisibility(View.GONE);
                setPrimaryLayout.setVisibility(View.VISIBLE);
                setPrimaryText.setOnClickListener(this);
                setPrimaryText.setText(getString(R.string.psdk_device_as_primary_device));
                text = getString(R.string.psdk_primary_device_is, deviceInfo.getDevice());
                detailText.setText(text);

                onlineDeviceText.setVisibility(View.GONE);
                deviceLockLayout.setVisibility(View.GONE);
                needOpenTips.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                break;
            // Any other type keeps the reset layout with no detail text.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_primary_device_switch) {
            // With no info loaded, tapping the switch retries the load; with type 1 it asks to
            // close the primary device; with any other loaded type it starts a switch. For
            // example, a failed first load leaves deviceInfo null, so the tap calls
            // checkLoginState.
            if (deviceInfo == null || deviceInfo.getDeviceType() == 1) {
                if (deviceInfo != null) {
                    confirmClosePrimaryDevice();
                } else {
                    checkLoginState();
                }
            } else {
                changePrimaryDevice();
            }
        } else if (id == R.id.tv_online_device) {
            // Pad and TV devices show the online-device list as a web page through the passport
            // client; other devices open the native page.
            if (CommonUtils.isPadDevice(activity) || CommonUtils.isTvDevice(activity)) {
                openWebPage("https://www.iqiyi.com/mobile/online-devices.html");
            } else {
                activity.openUIPage(UiId.ONLINE_DEVICE.ordinal());
            }
        } else if (id == R.id.tv_set_primary_device) {
            // Prerequisites are checked again at click time; this action uses verification type
            // 25, while changePrimaryDevice uses 24.
            if (checkPrerequisites(activity)) {
                showVerifyDialog(PassportApi.getUserPhone(), 25);
            }
        } else if (id == R.id.ll_device_lock) {
            // The selected state comes from refreshDeviceLockState: selected means the lock is on,
            // so the tap asks to close it; otherwise it opens the lock directly.
            if (deviceLockText.isSelected()) {
                EventTracker.sendClick("devlock-cls", "Passport", getPageTag());
                confirmCloseDeviceLock();
            } else {
                openDeviceLock();
            }
        } else if (id == R.id.ll_add_protect_device) {
            EventTracker.sendClick("devlock-addcnf", "Passport", getPageTag());
            addTrustDevice();
        }
    }

    /**
     * Passes the URL to the passport client as a "webview" action titled with the online-device
     * string; the client carries out the action.
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", activity.getString(R.string.psdk_onlie_device));
        bundle.putString("url", url);
        PassportManager.client().doAction(bundle);
    }

    /**
     * Shows the lock as on only when trust info exists and device_protect_status equals 1, then
     * fetches the trusted-device list; otherwise it hides the list, its title and the add row, and
     * shows the open-lock tip with no request.
     */
    private void refreshDeviceLockState() {
        if (deviceInfo != null
                && deviceInfo.trust != null
                && deviceInfo.trust.device_protect_status == 1) {
            deviceLockText.setSelected(true);
            trustListTitle.setVisibility(View.VISIBLE);
            protectDeviceList.setVisibility(View.VISIBLE);
            addProtectLayout.setVisibility(View.VISIBLE);
            openLockTipText.setVisibility(View.GONE);
            // The loading bar is dismissed in both callbacks below, unless the fragment has
            // already been detached.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            MdeviceApiNew.getTrustDevice(
                    new PassportCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            handleTrustDevices((OnlineDeviceInfoNew) data);
                        }

                        private void handleTrustDevices(OnlineDeviceInfoNew onlineDeviceInfo) {
                            // Skips all view work once the fragment is no longer added, since
                            // activity and views may not be usable then.
                            if (!isAdded()) {
                                return;
                            }
                            // Only the code "A00000" counts as success here and in every response
                            // check below; any other code shows the server's msg.
                            if ("A00000".equals(onlineDeviceInfo.code)) {
                                showDeviceList(onlineDeviceInfo);
                            } else {
                                ToastUtils.showToast(activity, onlineDeviceInfo.msg);
                            }
                            activity.dismissLoadingBar();
                        }

                        @Override
                        public void onFailed(Object data) {
                            LogUtils.log("PhonePrimaryDeviceUI", "getTrustDevice failed: " + data);
                            if (!isAdded()) {
                                return;
                            }
                            ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                            activity.dismissLoadingBar();
                        }
                    });
        } else {
            deviceLockText.setSelected(false);
            trustListTitle.setVisibility(View.GONE);
            protectDeviceList.setVisibility(View.GONE);
            addProtectLayout.setVisibility(View.GONE);
            openLockTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the adapter once and registers this fragment for its remove callbacks; later loads
     * reuse it by swapping the data and notifying a full change.
     */
    private void showDeviceList(OnlineDeviceInfoNew onlineDeviceInfo) {
        if (adapter == null) {
            adapter = new TrustDeviceAdapter2(activity, onlineDeviceInfo);
            adapter.setDeleteListener(this);
            protectDeviceList.setAdapter(adapter);
        } else {
            adapter.updateData(onlineDeviceInfo);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Records the switch click and, if prerequisites still hold, opens verification type 24 for
     * the account phone.
     */
    private void changePrimaryDevice() {
        EventTracker.sendClick("devmng-mainop", "Passport", getPageTag());
        if (checkPrerequisites(activity)) {
            showVerifyDialog(PassportApi.getUserPhone(), 24);
        }
    }

    /**
     * Variant without a token; the token variant is reached from onActivityResult.
     */
    private void showVerifyDialog(String phone, final int type) {
        showVerifyDialog(phone, type, null);
    }

    /**
     * Builds a fresh dialog on every call and stores the type in requestType first, so a later
     * return from the verification page can rebuild the same flow. The current selectedDevice id
     * goes both into the arguments and to showWithToken along with the type, phone and token.
     */
    private void showVerifyDialog(final String phone, final int type, String token) {
        verifyDialog = new VerifyCodeDialog();
        requestType = type;
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", type);
        if (selectedDevice != null) {
            bundle.putString("key_to_delete_id", selectedDevice.deviceId);
        }
        verifyDialog.setArguments(bundle);
        verifyDialog.setCallback(
                new VerifyCodeDialog.VerifyCallback() {
                    @Override
                    public void onTokenVerified(String token) {
                        // Only type 29, the delete verification, acts on a verified token: it
                        // retries the delete with token, phone and area code, and passes the
                        // dialog so the delete result can dismiss it.
                        if (type == 29) {
                            deleteDevice(token, phone, PassportApi.getAreaCode(), verifyDialog);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Type 52 comes only from confirmClosePrimaryDevice and marks the device
                        // state false; every other type takes the opening branch, so 24 and 25
                        // both mark it true.
                        if (type == 52) {
                            deviceInfo.setDeviceState(false);
                            EventTracker.sendClick("devmng-maincls-scs");
                            ToastUtils.showToast(activity, getString(R.string.psdk_primarydevice_closed));
                        } else {
                            deviceInfo.setDeviceState(true);
                            EventTracker.sendClick("devmng-mainop-scs");
                            ToastUtils.showToast(activity, getString(R.string.psdk_primarydevice_opened));
                        }
                        // Reloads from the server afterwards, so the drawn layout comes from fresh
                        // info rather than only the local state change.
                        checkLoginState();
                    }
                });
        String deviceId = selectedDevice != null ? selectedDevice.deviceId : "";
        verifyDialog.showWithToken(type, phone, activity, this, token, deviceId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // back from the verification page: reopen the dialog with the returned token
        if (requestCode == 9494 && resultCode == Activity.RESULT_OK) {
            // A result without an intent still reopens the dialog, just with a null token.
            String token = null;
            if (data != null) {
                token = data.getStringExtra("token");
            }
            // Reopens with requestType, the type of the dialog shown last, and the token returned
            // by the verification page.
            showVerifyDialog(PassportApi.getUserPhone(), requestType, token);
        }
    }

    /**
     * Asks for confirmation before any verification; only the continue-close button opens
     * verification type 52, and the keep-on button has no listener.
     */
    private void confirmClosePrimaryDevice() {
        EventTracker.sendClick("devmng-maincls", "Passport", getPageTag());
        DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_phone_my_account_mustchangepsw0), getString(R.string.psdk_primarydevice_close_warn), getString(R.string.psdk_continue_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVerifyDialog(
                                PassportApi.getUserPhone(), 52);
                    }
                }, getString(R.string.psdk_keep_on), null, "devmng-maincls-pop");
    }

    /**
     * Asks the server to turn the lock on. Success marks local trust state and redraws the lock
     * section; onShowTrustDevices opens the add-trust dialog in init mode instead; network errors
     * and failures show a toast. Each outcome dismisses the loading bar while the fragment is
     * added.
     */
    private void openDeviceLock() {
        EventTracker.sendClick("devlock-op", "Passport", getPageTag());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.openDeviceProtect(
                new OpenProtectCallback() {
                    @Override
                    public void onSuccess() {
                        if (!isAdded()) {
                            return;
                        }
                        // deviceInfo may still be null if the last load failed, so the local state
                        // is updated only when present.
                        if (deviceInfo != null) {
                            deviceInfo.setTrustState(true);
                        }
                        EventTracker.sendClick("devlock-addsus");
                        refreshDeviceLockState();
                        activity.dismissLoadingBar();
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        activity.dismissLoadingBar();
                    }

                    @Override
                    public void onShowTrustDevices(OnlineDeviceInfoNew onlineDeviceInfo) {
                        if (!isAdded()) {
                            return;
                        }
                        showAddTrustDialog(onlineDeviceInfo, true);
                        activity.dismissLoadingBar();
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtils.showToast(activity, msg);
                        activity.dismissLoadingBar();
                    }
                });
    }

    /**
     * Confirmation before turning the lock off; only the continue-close button calls
     * closeDeviceLock, and keep-on has no listener.
     */
    private void confirmCloseDeviceLock() {
        DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_phone_my_account_mustchangepsw0), getString(R.string.psdk_protect_close_warn), getString(R.string.psdk_continue_close), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDeviceLock();
                    }
                }, getString(R.string.psdk_keep_on), null, "");
    }

    /**
     * Fetches online-device data for the trust list and, on success, parses the JSON into
     * OnlineDeviceInfoNew for the add-trust dialog in non-init mode. Codes P00920 and P00917 only
     * send their own tracking events; every non-success code still shows the server's msg.
     */
    private void addTrustDevice() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineTrust(
                new PassportCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((JSONObject) data);
                    }

                    private void handleResponse(JSONObject jsonObject) {
                        if (!isAdded()) {
                            return;
                        }
                        // The loading bar is dismissed before the code is checked, so it closes
                        // for every response code.
                        activity.dismissLoadingBar();
                        String code = jsonObject.optString("code");
                        if ("A00000".equals(code)) {
                            OnlineDeviceInfoParser parser = new OnlineDeviceInfoParser();
                            OnlineDeviceInfoNew onlineDeviceInfo = parser.parse(jsonObject);
                            showAddTrustDialog(onlineDeviceInfo, false);
                        } else {
                            if ("P00920".equals(code)) {
                                EventTracker.sendClick("devlock-addcnf-hglim");
                            } else if ("P00917".equals(code)) {
                                EventTracker.sendClick("devlock-addcnf-nool");
                            }
                            LogUtils.log("PhonePrimaryDeviceUI", "getOnlineTrust code is " + code);
                            String msg = jsonObject.optString("msg");
                            ToastUtils.showToast(activity, msg);
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    /**
     * init is true when reached from openDeviceLock and false from addTrustDevice. On success in
     * init mode the local trust state is set to true before refreshDeviceLockState runs; in both
     * modes the dialog is dismissed after any response, success, error code or network failure.
     */
    private void showAddTrustDialog(OnlineDeviceInfoNew onlineDeviceInfo, final boolean init) {
        TrustDeviceDialog dialog = new TrustDeviceDialog();
        PassportCallback callback =
                new PassportCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((JSONObject) data);
                    }

                    private void handleResponse(JSONObject jsonObject) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        String code = jsonObject.optString("code");
                        if ("A00000".equals(code)) {
                            if (!init) {
                                EventTracker.sendClick("devlock-addcnfsus");
                            } else {
                                if (deviceInfo != null) {
                                    deviceInfo.setTrustState(true);
                                }
                                EventTracker.sendPageClick("devlock-addsus", getPageTag());
                            }
                            refreshDeviceLockState();
                        } else {
                            LogUtils.log("PhonePrimaryDeviceUI", "AddTrustDeviceDialog callback code is " + code);
                            String msg = jsonObject.optString("msg");
                            ToastUtils.showToast(activity, msg);
                        }
                        // Runs for both success and error codes, after the toast or redraw.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        dialog.dismiss();
                    }
                };
        dialog.setCallback(callback);
        Bundle arguments = new Bundle();
        // The dialog receives the init flag and the device info as a parcelable under the keys
        // "init" and "info".
        arguments.putBoolean("init", init);
        arguments.putParcelable("info", onlineDeviceInfo);
        dialog.setArguments(arguments);
        dialog.show(activity.getSupportFragmentManager(), "AddTrustDeviceDialog");
    }

    /**
     * Turns the lock off; on success it clears local trust state, redraws the lock section and
     * shows the closed toast, and any other code shows a fixed close-failed toast instead of the
     * server's msg.
     */
    private void closeDeviceLock() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.closeDeviceProtect(
                new PassportCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((JSONObject) data);
                    }

                    private void handleResponse(JSONObject jsonObject) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        String code = jsonObject.optString("code");
                        if ("A00000".equals(code)) {
                            if (deviceInfo != null) {
                                deviceInfo.setTrustState(false);
                            }
                            refreshDeviceLockState();
                            EventTracker.sendClick("devlock-clssus");
                            ToastUtils.showToast(activity, R.string.psdk_protect_closed);
                        } else {
                            LogUtils.log("PhonePrimaryDeviceUI", "closeDeviceProtect code is " + code);
                            ToastUtils.showToast(activity, R.string.psdk_protect_close_failed);
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    /**
     * Fetches device info, stores it in MdeviceCache and in deviceInfo, then redraws. A null
     * response goes through onFailed; a non-success code shows the msg and keeps the current
     * layout without redrawing.
     */
    private void loadMdeviceInfo() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getMdeviceInfo(
                new PassportCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleMdeviceInfo((MdeviceInfoNew) data);
                    }

                    private void handleMdeviceInfo(MdeviceInfoNew deviceInfo2) {
                        if (!isAdded()) {
                            return;
                        }
                        if (deviceInfo2 == null) {
                            onFailed(null);
                        } else if (!"A00000".equals(deviceInfo2.code)) {
                            ToastUtils.showToast(activity, deviceInfo2.msg);
                            activity.dismissLoadingBar();
                        } else {
                            MdeviceCache.getInstance().setMdeviceInfo(deviceInfo2);
                            // Checked again after the cache write, so the cache is filled even
                            // when the fragment is detached by this point while the views are left
                            // untouched.
                            if (!isAdded()) {
                                return;
                            }
                            deviceInfo = deviceInfo2;
                            refreshView();
                            activity.dismissLoadingBar();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        // On failure the view is redrawn from the deviceInfo of the last
                        // successful load, or stays in the reset layout if none has succeeded.
                        refreshView();
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    /**
     * Called by the adapter when a device's remove action is used; the device becomes
     * selectedDevice only when the user presses continue, and cancel has no listener.
     */
    @Override
    public void onDeviceDelete(final OnlineDeviceInfoNew.Device device) {
        DialogHelper.showTwoButtonDialog(activity, getString(R.string.psdk_delete_device), getString(R.string.psdk_delete_device_warn, device.deviceName), getString(R.string.psdk_phone_my_account_cancel), null, getString(R.string.psdk_delete_device_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedDevice = device;
                        // The first attempt carries no token, phone, area code or dialog; if the
                        // server answers P00159, verification type 29 retries with a token.
                        deleteDevice(null, null, null, null);
                    }
                }, null);
    }

    /**
     * Deletes selectedDevice by its id. Success removes it from the adapter; P00159 opens
     * verification type 29, whose verified token calls back here; other codes show the server's
     * msg, or a default failure text when msg is empty. The passed dialog is dismissed on every
     * outcome except P00159.
     */
    private void deleteDevice(
            String token, String phone, String areaCode, final VerifyCodeDialog dialog) {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceApiNew.deleteDevice(
                selectedDevice.deviceId,
                token,
                phone,
                areaCode,
                new PassportCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((JSONObject) data);
                    }

                    private void handleResponse(JSONObject jsonObject) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        String code = jsonObject.optString("code");
                        if ("A00000".equals(code)) {
                            // selectedDevice must still point at the device whose delete was sent,
                            // because the adapter removes whatever it holds when the response
                            // arrives.
                            adapter.removeDevice(selectedDevice);
                            EventTracker.sendClick("devlock-deltsus");
                            ToastUtils.showToast(activity, R.string.psdk_delete_device_success);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else if ("P00159".equals(code)) {
                            // The verification dialog that opens here keeps the same
                            // selectedDevice, so its token retries the same device.
                            showVerifyDialog(PassportApi.getUserPhone(), 29);
                        } else {
                            LogUtils.log("PhonePrimaryDeviceUI", "deleteDevice code is " + code);
                            String msg = jsonObject.optString("msg");
                            if (!CommonUtils.isEmpty(msg)) {
                                ToastUtils.showToast(activity, msg);
                            } else {
                                ToastUtils.showToast(activity, R.string.psdk_delete_device_fail);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Constant page tag used for the page pingback and for the click events sent from this page.
     */
    private String getPageTag() {
        return "devmng";
    }

    private ImageView switchIcon;

    private TextView tipsText;
    private TextView needOpenTips;
    private TextView setPrimaryText;
    private LinearLayout setPrimaryLayout;

    private TextView onlineDeviceText;

    private LinearLayout overlimitWarnLayout;

    private TextView deviceLockText;
    private TextView openLockTipText;
    private LinearLayout deviceLockLayout;

    private TextView trustListTitle;
    private RecyclerView protectDeviceList;
    private LinearLayout addProtectLayout;

    /**
     * line1 is shown only for the primary device; line2 is hidden when the over-limit warning
     * shows and for types 3 and 4.
     */
    private PLL line1;
    private PLL line2;

    /**
     * Created lazily by showDeviceList on the first successful trust-list load.
     */
    private TrustDeviceAdapter2 adapter;
    /**
     * Info from the last successful load; null until one succeeds, and read by refreshView,
     * onClick and the lock and verification flows.
     */
    private MdeviceInfoNew deviceInfo;
    private LinearLayout switchLayout;
    private TextView detailText;
}
