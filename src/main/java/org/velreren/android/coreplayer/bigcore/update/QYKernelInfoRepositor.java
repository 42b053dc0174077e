package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;

/**
 * The app's store shared by its processes, the one DLController writes the kernel and HCDN
 * versions to.
 */
public class QYKernelInfoRepositor implements IKernelInfoRepository {

    @Override
    public String get(Context context, String key, String defaultValue) {
        return ConsistencyDataUtils.getValueSync(context, key, defaultValue);
    }

    @Override
    public void put(Context context, String key, String value, boolean async) {
        ConsistencyDataUtils.setValue(context, key, value);
    }
}
