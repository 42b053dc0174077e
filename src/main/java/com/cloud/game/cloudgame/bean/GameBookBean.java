/*
 * Adds one GameBookData payload to ResponseBase. The annotation silences Android lint's
 * ParcelCreator check, which asks Parcelable classes for a static CREATOR, and this class declares
 * none.
 */
package com.cloud.game.cloudgame.bean;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.network.ResponseBase;

@SuppressLint("ParcelCreator")
public class GameBookBean extends ResponseBase {

    private GameBookData data;

    public GameBookData getData() {
        return data;
    }

    public void setData(GameBookData data) {
        this.data = data;
    }
}
