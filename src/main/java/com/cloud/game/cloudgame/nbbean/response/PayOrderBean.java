/*
 * Response envelope holding one PayOrderData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.PayOrderData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning for a Parcelable subclass that declares no CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class PayOrderBean extends ResponseBase {

    private PayOrderData data;

    public PayOrderData getData() {
        return data;
    }

    public void setData(PayOrderData data) {
        this.data = data;
    }
}
