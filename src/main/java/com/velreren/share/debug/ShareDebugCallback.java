package com.velreren.share.debug;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Interface definition for a callback which will be fired when share bean in debug model.
 *
 */
public interface ShareDebugCallback {
    /**
     * Receives the ShareBean; set on the dialog through setListener in showDebugDialog.
     */
    void onShareBean(ShareBean bean);
}
