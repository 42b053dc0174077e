package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;

/**
 * The last primary-device state read from the server, kept for the pages that need it again.
 */
public class MdeviceCache {
    private static final MdeviceCache INSTANCE = new MdeviceCache();
    private MdeviceInfoNew mdeviceInfo;

    public static MdeviceCache getInstance() {
        return INSTANCE;
    }

    public MdeviceInfoNew getMdeviceInfo() {
        return mdeviceInfo;
    }

    public void setMdeviceInfo(MdeviceInfoNew info) {
        this.mdeviceInfo = info;
    }
}
