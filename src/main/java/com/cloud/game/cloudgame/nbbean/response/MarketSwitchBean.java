/*
 * Response envelope holding one MarketSwitchData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.MarketSwitchData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint check that expects a Parcelable subclass to declare its own CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class MarketSwitchBean extends ResponseBase {

    private MarketSwitchData data;

    public MarketSwitchData getData() {
        return data;
    }

    public void setData(MarketSwitchData data) {
        this.data = data;
    }
}
