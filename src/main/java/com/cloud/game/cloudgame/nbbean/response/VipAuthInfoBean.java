/*
 * Response envelope holding one VipAuthInfoData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.VipAuthInfoData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning about a Parcelable subclass that has no CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class VipAuthInfoBean extends ResponseBase {
    private VipAuthInfoData data;

    public VipAuthInfoData getData() {
        return data;
    }

    public void setData(VipAuthInfoData data) {
        this.data = data;
    }
}
