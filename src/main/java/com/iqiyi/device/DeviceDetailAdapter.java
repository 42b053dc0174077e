/*
 * Shows each device of one OnlineDeviceInfoNew as a detail row with its platform, playing marker,
 * last visit and last login, and a logout action for every device but the current one.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to inflateViewHolder
 * and bindItem. Both read info.device_list, the one list that getItemCount and removeDevice also
 * use. A logout tap only reports the device to the listener. removeDevice is the separate call
 * that drops a device from the list, redraws the rows and reports onEmpty once the list is empty.
 */
package com.iqiyi.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.psdk.resources.R;

import psdk.otherlogin.PLV;
import psdk.otherlogin.PTV;

public class DeviceDetailAdapter extends RecyclerView.Adapter<DeviceDetailAdapter.DeviceDetailViewHolder> {
    private Context context;
    private OnlineDeviceInfoNew info;
    /**
     * Read at tap time and inside removeDevice, so it may be set after rows are bound; while it is
     * null, logout taps and the empty report do nothing.
     */
    private OnDeviceDetailListener listener;

    public DeviceDetailAdapter(Context context, OnlineDeviceInfoNew info){
        this.context = context;
        this.info = info;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceDetailViewHolder holder, int position){
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public DeviceDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public DeviceDetailViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_device_detail_item, parent, false);
        return new DeviceDetailViewHolder(view);
    }

    public void bindItem(@NonNull DeviceDetailViewHolder holder, int position){
        // The position comes from getItemCount, which is the list size, so the get stays in range;
        // a null entry returns before any view is touched.
        final OnlineDeviceInfoNew.Device device = info.device_list.get(position);

        if (device == null) {
            return;
        }

        // Only row 0 hides its divider; a three-device list, for example, shows it on rows 1 and
        // 2.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);//控制设备分割线的展示与隐藏

        holder.platformText.setText(device.platform);
        // Only the value 1 shows the playing icon; 0 or any other value hides it.
        holder.playingIcon.setVisibility(device.isPlaying == 1 ? View.VISIBLE : View.GONE);
        // The current device (isCurrent == 1) gets a plain, unclickable label instead of a logout
        // action, so it can't be logged out from this list.
        if (device.isCurrent == 1){//本机下线逻辑屏蔽
            holder.loginOutText.setTextcolorLevel(1);
            holder.loginOutText.setText(context.getString(R.string.psdk_account_primarydevice_benji));
            holder.loginOutText.setClickable(false);
        } else {//登出
            holder.loginOutText.setTextcolorLevel(4);
            holder.loginOutText.setText(context.getString(R.string.psdk_logout));
            holder.loginOutText.setClickable(true);
            // The device is captured at each bind, so a reused holder reports the device it was
            // last bound to.
            holder.loginOutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLogout(device);
                    }
                }
            });
        }

        // The time and the location fill the format string's two arguments in that order; the same
        // holds for the last-login line below.
        String lastVisitStr = context.getString(R.string.psdk_last_visit, device.lastVisitTime, device.lastVisitLocation);
        holder.lastVisitText.setText(lastVisitStr);

        String lastLoginStr = context.getString(R.string.psdk_last_login, device.lastLoginTime, device.lastLoginLocation);
        holder.lastLoginText.setText(lastLoginStr);
    }

    class DeviceDetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView playingIcon;
        private PTV loginOutText;
        private PTV platformText;
        private PTV lastVisitText;
        private PTV lastLoginText;
        private PLV divider;

        DeviceDetailViewHolder(View view) {
            super(view);
            loginOutText = view.findViewById(R.id.tv_login_out);
            platformText = view.findViewById(R.id.tv_platform);
            lastVisitText = view.findViewById(R.id.tv_last_visit);
            lastLoginText = view.findViewById(R.id.tv_last_login);
            playingIcon = view.findViewById(R.id.iv_playing);
            divider = view.findViewById(R.id.detail_line);
        }
    }

    @Override
    public int getItemCount(){
        if (info != null && info.device_list != null){
            return info.device_list.size();
        }
        return 0;
    }

    public void setListener(OnDeviceDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host: onLogout for a tapped logout label, and onEmpty after removeDevice
     * has emptied the list.
     */
    interface OnDeviceDetailListener {
        void onLogout(OnlineDeviceInfoNew.Device device);
        void onEmpty();
    }

    /**
     * Removal goes through List.remove(Object), so the match depends on Device equality. A device
     * not in the list changes nothing but still redraws every row, and onEmpty fires on every call
     * that finds the list empty, even if it was empty already.
     */
    public void removeDevice(OnlineDeviceInfoNew.Device device) {//处理设备详情页面的逻辑，移除这项即可
        if (info != null && info.device_list != null){
            info.device_list.remove(device);
            notifyDataSetChanged();

            if (info.device_list.size() == 0){
                if (listener != null){
                    listener.onEmpty();
                }
            }
        }
    }

}
