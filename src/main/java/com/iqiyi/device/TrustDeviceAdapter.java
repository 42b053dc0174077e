/*
 * Lets the user choose which devices of one OnlineDeviceInfoNew to trust, up to info.maxNum of
 * them. The choice is kept as a set of device ids: the constructor fills it with the first maxNum
 * devices, row taps add or remove ids, and getSelectedDevices turns the set back into devices in
 * list order. Each accepted change goes to the listener with the new state and the device, so the
 * host can keep its own list in step. Master devices can't be toggled. RecyclerView creation and
 * binding go through inflateViewHolder and bindItem.
 */
package com.iqiyi.device;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.CommonUtils;
import com.iqiyi.psdk.resources.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdk.otherlogin.PDV;
import psdk.otherlogin.PRL;

public class TrustDeviceAdapter extends RecyclerView.Adapter<TrustDeviceAdapter.TrustDeviceViewHolder>{
    private Context context;
    private OnlineDeviceInfoNew info;
    /**
     * Keyed by deviceId, so devices that share an id are selected together and count as one toward
     * maxNum.
     */
    private Set<String> selectedIds;//选择的设备
    private OnDeviceSelectListener listener;

    public TrustDeviceAdapter(Context context, OnlineDeviceInfoNew info){
        this.context = context;
        this.info = info;
        selectedIds = new HashSet<>();
        // Needs info and its device_list to be non-null. For example, maxNum 2 with five devices
        // picks positions 0 and 1, and maxNum 0 picks none.
        for (int i = 0; i < info.maxNum && i < info.device_list.size(); i++) {//默认选择max个数的设备
            selectedIds.add(getDevice(i).deviceId);
        }
    }

    /**
     * The devices whose ids are selected, in list order.
     */
    public List<OnlineDeviceInfoNew.Device> getSelectedDevices(){
        // The loop walks the list, not the set, so the result follows list order; it is empty when
        // nothing is selected.
        List<OnlineDeviceInfoNew.Device> list = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedIds.contains(getDevice(i).deviceId)) {
                list.add(getDevice(i));
            }
        }
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull TrustDeviceViewHolder holder, int position){
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public TrustDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public TrustDeviceViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_add_trust_device_item_new, parent, false);
        return new TrustDeviceViewHolder(view);
    }

    public void bindItem(@NonNull TrustDeviceViewHolder holder, int position){
        // A null entry returns before any view is set.
        final OnlineDeviceInfoNew.Device device = getDevice(position);

        if (device == null) {
            return;
        }

        if (!CommonUtils.isEmpty(device.picUrl)){
            holder.platformIcon.setImageURI(Uri.parse(device.picUrl));
        }

        holder.nameText.setText(formatName(device));
        String platformInfo = device.platform + " " + device.deviceType;
        holder.platformText.setText(platformInfo);
        // The icon's selected state copies the set at every bind; the tap handler below reads the
        // icon, not the set, to decide which way to toggle.
        holder.selectIcon.setSelected(selectedIds.contains(device.deviceId));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-zero isMaster ignores the tap, so a master device keeps the state the
                // constructor gave it.
                if (device.isMaster != 0) {//主设备，不支持操作选择
                    return;
                }
                boolean selected = holder.selectIcon.isSelected();
                if (selected) {//已选
                    holder.selectIcon.setSelected(false);
                    selectedIds.remove(device.deviceId);
                    notifySelectionChanged(false, device);
                } else {
                    // At the limit, adding is silently refused: with maxNum 3 and three ids
                    // already chosen, the tap changes nothing and no callback is sent.
                    if (selectedIds.size() < info.maxNum) {//可选
                        holder.selectIcon.setSelected(true);
                        selectedIds.add(device.deviceId);
                        notifySelectionChanged(true, device);
                    }
                }
            }
        });
    }

    /**
     * Forwards to the listener only when one is set.
     */
    private void notifySelectionChanged(boolean isSelected, OnlineDeviceInfoNew.Device device) {
        if (listener != null) {
            listener.onSelectionChanged(isSelected, device);
        }
    }

    class TrustDeviceViewHolder extends RecyclerView.ViewHolder{
        private PRL root;
        private PDV platformIcon;
        private ImageView selectIcon;
        private TextView nameText;
        private TextView platformText;

        TrustDeviceViewHolder(View view) {
            super(view);
            root = (PRL) view.findViewById(R.id.rl_item_root);
            platformIcon = (PDV) view.findViewById(R.id.iv_device_platform);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            nameText = (TextView) view.findViewById(R.id.tv_device_name);
            platformText = (TextView) view.findViewById(R.id.tv_device_platform);
        }
    }

    private OnlineDeviceInfoNew.Device getDevice(int position){
        return info.device_list.get(position);
    }

    /**
     * Builds "name(label)". The label is the primary-device text when isMaster is 1; otherwise it
     * is the online text when isOnline is 1 and the offline text for any other value.
     */
    private String formatName(OnlineDeviceInfoNew.Device device){
        StringBuilder str = new StringBuilder(device.deviceName);
        str.append("(");
        if (device.isMaster == 1){//主设备
            str.append(context.getString(R.string.psdk_primary_device));
        } else {
            if (device.isOnline == 1){//在线，展示在线
                str.append(context.getString(R.string.psdk_online));
            } else {
                str.append(context.getString(R.string.psdk_offline));
            }
        }
        str.append(")");
        return str.toString();
    }

    public void setListener(OnDeviceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Called after each accepted toggle, with the new state and the device.
     */
    interface OnDeviceSelectListener {
        void onSelectionChanged(boolean isSelected, OnlineDeviceInfoNew.Device device);
    }

    @Override
    public int getItemCount(){
        if (info != null && info.device_list != null){
            return info.device_list.size();
        }
        return 0;
    }
}
