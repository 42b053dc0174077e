package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/** Where LibsVerManager keeps the kernel configurations and their ids. */
public interface IKernelInfoRepository {
    String get(Context context, String key, String defaultValue);

    void put(Context context, String key, String value, boolean async);
}
