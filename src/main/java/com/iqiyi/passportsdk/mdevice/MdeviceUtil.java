package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;

/**
 * Rules over the cached primary-device state.
 */
public class MdeviceUtil {

    /** The phone can be changed here unless another device is the account's primary device. */
    public static boolean canChangePhone() {
        MdeviceInfoNew info = MdeviceCache.getInstance().getMdeviceInfo();
        if (info == null) {
            return true;
        }
        int type = info.getDeviceType();
        return type == MdeviceInfoNew.DEVICE_TYPE_THIS || type == MdeviceInfoNew.DEVICE_TYPE_UNSET;
    }
}
