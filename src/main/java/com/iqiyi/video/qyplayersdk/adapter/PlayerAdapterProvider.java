package com.iqiyi.video.qyplayersdk.adapter;

/**
 * The host app's IPlayerAdapter. This app has no iqid to tell the player, so it hands in none
 * (null: the player sends no iqid).
 */
public class PlayerAdapterProvider {

    public static IPlayerAdapter getPlayerAdapter() {
        return null;
    }
}
