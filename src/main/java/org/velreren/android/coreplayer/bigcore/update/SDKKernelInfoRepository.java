/*
 * Keeps kernel info in the player's own preference file, apart from the app's shared store.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/** The player SDK's own store: a preference file of the player. */
public class SDKKernelInfoRepository implements IKernelInfoRepository {

    private static final String SP_NAME = "qy_media_player_sp";

    @Override
    public String get(Context context, String key, String defaultValue) {
        return SharedPreferencesFactory.get(context, key, defaultValue, SP_NAME);
    }

    @Override
    public void put(Context context, String key, String value, boolean async) {
        // The flag passed last is the inverse of async, so it is true when async is false.
        SharedPreferencesFactory.set(context, key, value, SP_NAME, !async);
    }
}
