/*
 * Response envelope holding one CloudConfigData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.CloudConfigData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning for a Parcelable subclass that declares no CREATOR field of its own.
 */
@SuppressLint("ParcelCreator")
public class CloudConfigBean extends ResponseBase {

    private CloudConfigData data;

    public CloudConfigData getData() {
        return data;
    }

    public void setData(CloudConfigData data) {
        this.data = data;
    }
}
