/*
 * Lists the account's online devices in a RecyclerView and opens a detail page for a tapped
 * device. On creation, and whenever the page becomes visible again, it rebinds the list view and
 * requests the list. It shows a loading bar that each response path dismisses while the page is
 * still attached. A tapped device's name and id are handed to the detail page both as transfer
 * data and as open arguments. loadOnlineDevices is protected so a subclass can swap the request
 * while reusing the view setup.
 */
package com.iqiyi.device;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.passportsdk.api.callback.PassportCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.LogUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.res.R;
import com.iqiyi.pui.page.BaseUiPage;

import org.velreren.android.video.ui.account.UiId;

public class PhoneOnlineDeviceUI extends BaseUiPage {
    private View rootView = null;
    /**
     * Protected so a subclass can set its own adapter on the same list.
     */
    protected RecyclerView deviceListView;


    @Override
    protected int getLayoutId() {
        return R.layout.psdk_online_device;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initRecyclerView();
        // Sent before the request, so it fires whether or not loading succeeds.
        EventTracker.showPingback(getPingbackPage());
        loadOnlineDevices();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both the view setup and the request are repeated on each reveal, so a fresh adapter
        // replaces the old one.
        if (!hidden) {
            initRecyclerView();
            loadOnlineDevices();
        }
    }

    private void initRecyclerView() {
        deviceListView = rootView.findViewById(R.id.rcv_online_device);
        PhoneFormatter.setUndlerLoginBg(deviceListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        deviceListView.setLayoutManager(layoutManager);
    }

    protected void loadOnlineDevices() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceApiNew.getOnlineDevice(new PassportCallback<OnlineDeviceInfoNew>() {
            @Override
            public void onSuccess(OnlineDeviceInfoNew object) {
                handleDevices(object);
            }

            public void handleDevices(OnlineDeviceInfoNew object) {
                // A response arriving after the page is detached is dropped without dismissing the
                // loading bar.
                if (!isAdded()) return;
                if (!"A00000".equals(object.code)) {
                    ToastUtils.showToast(activity, object.msg);
                    activity.dismissLoadingBar();
                    return;
                }
                OnlineDeviceAdapter devAdapter = new OnlineDeviceAdapter(activity, object);
                devAdapter.setListener(new OnlineDeviceAdapter.OnDeviceClickListener() {
                    @Override
                    public void onDeviceClick(OnlineDeviceInfoNew.Device device) {
                        openDeviceDetail(device);
                    }
                });
                deviceListView.setAdapter(devAdapter);
                activity.dismissLoadingBar();
            }

            @Override
            public void onFailed(Object object) {
                LogUtils.log("PhoneOnlineDeviceUI", "getOnlineDevice failed: " + object);
                if (!isAdded()) return;
                ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                activity.dismissLoadingBar();
            }
        });
    }

    private void openDeviceDetail(OnlineDeviceInfoNew.Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceName", device.deviceName);
        bundle.putString("deviceId", device.deviceId);
        // Set as transfer data because the detail page reads its name and id from
        // getTransformData, not from the open arguments.
        activity.setTransformData(bundle);
        activity.openUIPage(UiId.ONLINE_DETAIL.ordinal(), bundle);
    }

    private String getPingbackPage() {
        return "devonline";
    }
}
