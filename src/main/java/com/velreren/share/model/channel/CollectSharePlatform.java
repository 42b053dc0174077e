/*
 * A collect channel whose canShare accepts every bean and whose doShare takes no action, so the
 * base flow ends after its checks.
 */
package com.velreren.share.model.channel;

import android.content.Context;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class CollectSharePlatform extends AbsSharePlatform {
    @Override
    protected boolean canShare(Context ctx, ShareBean bean) {
        return true;
    }

    @Override
    protected void doShare(Context ctx, ShareBean bean) {
    }
}
