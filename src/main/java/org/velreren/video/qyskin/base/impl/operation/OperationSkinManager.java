/*
 * A single process-wide switch for operation skins; it starts as false and only changes when
 * setEnable is called on the shared instance.
 */
package org.velreren.video.qyskin.base.impl.operation;

/**
 * Whether operation skins are switched on.
 */
public class OperationSkinManager {
    private static final OperationSkinManager INSTANCE = new OperationSkinManager();
    private boolean mEnable;

    public static OperationSkinManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }
}
