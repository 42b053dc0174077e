package org.velreren.video.module.api.client;

import android.app.Activity;

/**
 * The host client's module ("qiyi_client"): the calls the account pages make into the app.
 */
public interface IClientApi {

    /** Asks the user for the host's private-permission consent on this activity. */
    void onVerifyPrivatePermission(Activity activity);

    /** Whether the app's launcher activity is still alive. */
    boolean isMainActivityExist();
}
