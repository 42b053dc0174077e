/*
 * Lists the online devices of one OnlineDeviceInfoNew, one row per entry in info.device_list, each
 * with its picture, its name and a platform-and-type line, and reports a tap on a row to the
 * listener. RecyclerView creates rows through inflateViewHolder and binds them through bindItem.
 * getItemCount reads the same list and returns 0 when info or the list is null. The adapter only
 * reads the list and never changes it.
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

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.resources.R;

import psdk.otherlogin.PDV;
import psdk.otherlogin.PLV;
import psdk.otherlogin.PRL;

public class OnlineDeviceAdapter extends RecyclerView.Adapter<OnlineDeviceAdapter.OnlineDeviceViewHolder>{
    private Context context;
    private OnlineDeviceInfoNew info;
    /**
     * Read when a row is tapped, so it can be set after binding; taps do nothing while it is null.
     */
    private OnDeviceClickListener listener;

    public OnlineDeviceAdapter(Context context, OnlineDeviceInfoNew info){
        this.context = context;
        this.info = info;
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineDeviceViewHolder holder, int position){
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public OnlineDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public OnlineDeviceViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_online_device_item_new, parent, false);
        return new OnlineDeviceViewHolder(view);
    }

    public void bindItem(@NonNull OnlineDeviceViewHolder holder, int position){
        // A null entry returns before any view is set.
        final OnlineDeviceInfoNew.Device device = info.device_list.get(position);

        if (device == null) {
            return;
        }

        // Only the first row hides its divider.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        if (!CommonUtils.isEmpty(device.picUrl)){
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        } else {
            // The picture is cleared explicitly so a reused row doesn't keep the picture of the
            // device it showed before.
            holder.platformIcon.setImageURI((Uri) null);
        }

        holder.nameText.setText(device.deviceName);

        // Joined with one space; for example, platform "Android" and type "Phone" give "Android
        // Phone".
        String text = device.platform + " " + device.deviceType;
        // Visibility depends on deviceId, not on the text. A device with no id hides the line even
        // when its platform and type are set, and the else branch shows the line again on reused
        // rows.
        if (PBUtil.isEmpty(device.deviceId)){
            holder.platformText.setVisibility(View.GONE);
        } else {
            holder.platformText.setVisibility(View.VISIBLE);
            holder.platformText.setText(text);
        }
        // The whole row is the tap target; device is captured at each bind, so a reused row
        // reports the device it currently shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onDeviceClick(device);
                }
            }
        });
    }

    class OnlineDeviceViewHolder extends RecyclerView.ViewHolder{
        private PRL root;
        private PDV platformIcon;
        private TextView nameText;
        private TextView platformText;
        private PLV divider;

        OnlineDeviceViewHolder(View view) {
            super(view);
            root = (PRL)view.findViewById(R.id.root_layout);
            platformIcon = (PDV)view.findViewById(R.id.iv_device_platform);
            nameText = (TextView)view.findViewById(R.id.tv_device_name);
            platformText = (TextView)view.findViewById(R.id.tv_device_platform);
            divider = (PLV)view.findViewById(R.id.device_line);
        }
    }

    @Override
    public int getItemCount(){
        if (info != null && info.device_list != null){
            return info.device_list.size();
        }
        return 0;
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to learn which device row was tapped.
     */
    interface OnDeviceClickListener{
        void onDeviceClick(OnlineDeviceInfoNew.Device device);
    }


}
