/*
 * RecyclerView adapter that renders each device of an OnlineDeviceInfoNew as a row with an icon, a
 * name, platform text and an action label. Rows whose device has isCurrent 0 get a delete label in
 * a fixed color that forwards the device to the registered DeviceRemoveListener. Every other row
 * shows a fixed label in the configured text color and has no click action. removeDevice edits
 * device_list in place and refreshes the whole list, while updateData swaps the model without
 * notifying.
 */
package com.iqiyi.device;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.res.R;

import psdk.otherlogin.PDV;

public class TrustDeviceAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private OnlineDeviceInfoNew deviceInfo;
    private DeviceRemoveListener deleteListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter uses the raw ViewHolder type, so each holder is cast back to the
        // DeviceViewHolder that inflateViewHolder always creates.
        bindDevice((DeviceViewHolder)holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TrustDeviceAdapter2(Context context, OnlineDeviceInfoNew deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    @NonNull
    public DeviceViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_trust_device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    public void bindDevice(@NonNull DeviceViewHolder holder, int position) {
        final OnlineDeviceInfoNew.Device device = deviceInfo.device_list.get(position);
        // A null list entry returns early, so the recycled holder keeps whatever it showed before.
        if (device == null) {
            return;
        }
        // The icon is only set when a URL exists; otherwise a recycled holder keeps its earlier
        // image.
        if (!CommonUtils.isEmpty(device.picUrl)) {
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        }
        holder.deviceNameView.setText(device.deviceName);
        // Example: platform "Android" and deviceType "phone" give "Android phone"; a null part
        // prints as "null".
        String platform = device.platform + " " + device.deviceType;
        holder.devicePlatformView.setText(platform);

        if (device.isCurrent == 0) {
            holder.deleteButton.setText(context.getString(R.string.psdk_delete));
            holder.deleteButton.setTextColor(0xFFFF5533);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after binding still takes
                    // effect.
                    if (deleteListener != null) {
                        deleteListener.onDeviceDelete(device);
                    }
                }
            });
        } else {
            holder.deleteButton.setText(context.getString(R.string.psdk_account_primarydevice_benji));
            int color = PsdkUtils.parseColor(ConfigHolder.getInstance().getConfig().textColor);
            holder.deleteButton.setTextColor(color);
            // Cleared because holders are recycled and could otherwise keep a delete handler from
            // an earlier non-current row.
            holder.deleteButton.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (deviceInfo == null || deviceInfo.device_list == null) {
            return 0;
        }

        return deviceInfo.device_list.size();
    }

    public void updateData(OnlineDeviceInfoNew deviceInfo) {
        // No notify call follows, so the caller must refresh the list itself.
        this.deviceInfo = deviceInfo;
    }

    public void removeDevice(OnlineDeviceInfoNew.Device device) {
        if (this.deviceInfo == null || this.deviceInfo.device_list == null) {
            return;
        }

        // List.remove(Object) matches by equals and removes only the first match.
        this.deviceInfo.device_list.remove(device);
        // Refreshes the whole list because the removed item's index is never looked up.
        notifyDataSetChanged();
    }

    public void setDeleteListener(DeviceRemoveListener listener) {
        deleteListener = listener;
    }

    class  DeviceViewHolder extends RecyclerView.ViewHolder {
        private PDV platformIcon;
        private TextView deleteButton;
        private TextView deviceNameView;
        private TextView devicePlatformView;

        DeviceViewHolder(View itemView) {
            super(itemView);
            platformIcon = (PDV)itemView.findViewById(R.id.iv_device_platform);
            deleteButton = (TextView)itemView.findViewById(R.id.tv_delete);
            deviceNameView = (TextView)itemView.findViewById(R.id.tv_device_name);
            devicePlatformView = (TextView)itemView.findViewById(R.id.tv_device_platform);
        }
    }

    interface DeviceRemoveListener {
        void onDeviceDelete(OnlineDeviceInfoNew.Device device);
    }
}
