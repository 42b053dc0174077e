/*
 * Response wrapper whose data payload is a PackageCheckResp. The ParcelCreator lint check is
 * suppressed for this class, which declares no CREATOR of its own.
 */
package com.cloud.game.cloudgame.bean;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.network.ResponseBase;

@SuppressLint("ParcelCreator")
public class UpdateInfoBean extends ResponseBase {
    private PackageCheckResp data;

    public PackageCheckResp getData() {
        return data;
    }

    public void setData(PackageCheckResp data) {
        this.data = data;
    }
}
