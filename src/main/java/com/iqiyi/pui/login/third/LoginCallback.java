package com.iqiyi.pui.login.third;

import android.os.Bundle;

/**
 * Result of a third-party authorization: the bundle holds uid / access_token / expires_in, or is
 * null when it failed or was cancelled.
 */
public interface LoginCallback {

    void onLoginResult(Bundle bundle);
}
