/*
 * Response envelope holding one VipPurchaseRecords next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.VipPurchaseRecords;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning for a Parcelable subclass that declares no CREATOR field of its own.
 */
@SuppressLint("ParcelCreator")
public class VipPurchaseRecordsBean extends ResponseBase {
    private VipPurchaseRecords data;

    public VipPurchaseRecords getData() {
        return data;
    }

    public void setData(VipPurchaseRecords data) {
        this.data = data;
    }
}
